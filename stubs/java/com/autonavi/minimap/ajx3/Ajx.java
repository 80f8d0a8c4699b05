/*
 * Stand-in for the Ajx engine's entry point: a broadcast to the JS side is written to the Android
 * log under the tag "Ajx", as "key data".
 */
package com.autonavi.minimap.ajx3;

import android.util.Log;

public class Ajx {
    public static final String TAG = "Ajx";
    private static final Ajx INSTANCE = new Ajx();

    public static Ajx getInstance() {
        return INSTANCE;
    }

    public void broadcast(String key, Object data) {
        Log.i(TAG, key + " " + data);
    }
}
