/*
 * Stand-in for the face SDK's custom UI text config: one custom text and, when it is not
 * acceptable, the reason.
 */
package com.dtf.face.config;

public class CustomUIConfig {
    public String content;
    public String errMsg;

    public CustomUIConfig(String content, String errMsg) {
        this.content = content;
        this.errMsg = errMsg;
    }

    public boolean isValid() {
        return errMsg == null;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
