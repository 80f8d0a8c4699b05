/*
 * Stand-in for the face SDK's interface of a loading (guide) fragment class the app may give.
 */
package com.dtf.face.api;

public interface IDTLoadingFragment {
}
