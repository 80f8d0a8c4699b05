/*
 * Stand-in for the app's cloud config service interface (outside code).
 */
package com.bailongma.android.cloud.api;

public interface ICloudConfigService {
    String getStrConfig(String key, String defValue);

    void addNativeCloudSysListener(ICloudSysListener listener);
}
