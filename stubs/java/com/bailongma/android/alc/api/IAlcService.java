/*
 * Stand-in for the app's log service interface (outside code).
 */
package com.bailongma.android.alc.api;

import java.util.Map;

public interface IAlcService {
    void addALCLog(String group, Map<String, String> params);
}
