/*
 * Stand-in for the face SDK's "wish" customisation config (no member is read by the app).
 */
package com.dtf.face.config;

public class WishConfig {
}
