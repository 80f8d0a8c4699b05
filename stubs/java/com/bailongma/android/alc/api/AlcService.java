/*
 * Stand-in for the app's log service: writes each log line to the Android log under the tag
 * "ALC", as "group params".
 */
package com.bailongma.android.alc.api;

import android.util.Log;

import java.util.Map;

public class AlcService implements IAlcService {
    public static final String TAG = "ALC";

    @Override
    public void addALCLog(String group, Map<String, String> params) {
        Log.i(TAG, group + " " + params);
    }
}
