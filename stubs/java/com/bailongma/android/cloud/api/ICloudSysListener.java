/*
 * Stand-in for the cloud config service's listener: told after each cloud sync.
 */
package com.bailongma.android.cloud.api;

public interface ICloudSysListener {
    void onCloudSys();
}
