/*
 * Stand-in for the app's cloud config service: keeps the config in memory; sync() stands for a
 * cloud sync that sets one value and tells the listeners.
 */
package com.bailongma.android.cloud.api;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudConfigService implements ICloudConfigService {
    private final Map<String, String> configs = new ConcurrentHashMap<>();
    private final List<ICloudSysListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public String getStrConfig(String key, String defValue) {
        String value = configs.get(key);
        return value != null ? value : defValue;
    }

    @Override
    public void addNativeCloudSysListener(ICloudSysListener listener) {
        listeners.add(listener);
    }

    public void sync(String key, String value) {
        configs.put(key, value);
        for (ICloudSysListener listener : listeners) {
            listener.onCloudSys();
        }
    }
}
