/*
 * Stand-in for the face SDK's client config utility. Its one called method keeps its given
 * name; the stand-in keeps no client config, so there is nothing for it to clear.
 */
package com.dtf.face.utils;

public class ClientConfigUtil {
    public static void ooo0oo00oo() {
    }
}
