/*
 * Stand-in for one action of the face SDK's flow (e.g. "ocr").
 */
package com.dtf.face.config;

public class SDKAction {
    public String actionName;
}
