/*
 * Stand-in for the face SDK's navigate page config (no member is read by the app).
 */
package com.dtf.face.config;

public class NavigatePage {
}
