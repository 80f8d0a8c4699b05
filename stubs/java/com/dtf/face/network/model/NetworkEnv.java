/*
 * Stand-in for the face SDK's network environment (no member is read by the app).
 */
package com.dtf.face.network.model;

public class NetworkEnv {
}
