/*
 * Stand-in for the face SDK's scene environment: the server time in ms, as text.
 */
package com.dtf.face.config;

public class SceneEnv {
    public String sysTime;
}
