/*
 * Stand-in for the face engine's frame data: info_cache holds the token sent with the frames.
 */
package com.alipay.zoloz.toyger.blob;

public class FaceDataFrameInfo {
    public static String info_cache;
}
