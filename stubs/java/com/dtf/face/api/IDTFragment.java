/*
 * Stand-in for the face SDK's interface of a fragment class the app may give for a verify page.
 */
package com.dtf.face.api;

public interface IDTFragment {
}
