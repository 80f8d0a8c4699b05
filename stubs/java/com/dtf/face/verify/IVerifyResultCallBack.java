/*
 * Stand-in for the face SDK's verify result callback: gets the result code and message, then
 * the flow exits.
 */
package com.dtf.face.verify;

public interface IVerifyResultCallBack {
    void sendResAndExit(String code, String msg);
}
