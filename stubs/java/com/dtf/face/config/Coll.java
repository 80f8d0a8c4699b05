/*
 * Stand-in for the face SDK's face capture settings.
 */
package com.dtf.face.config;

public class Coll {
    public int captureFrameLimit;

    public int getCaptureFrameLimit() {
        return captureFrameLimit;
    }
}
