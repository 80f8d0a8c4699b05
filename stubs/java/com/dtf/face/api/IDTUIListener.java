/*
 * Stand-in for the face SDK's interface of the listener of the verify UI's events.
 */
package com.dtf.face.api;

public interface IDTUIListener {
}
