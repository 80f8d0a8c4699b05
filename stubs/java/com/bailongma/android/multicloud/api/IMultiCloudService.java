/*
 * Stand-in for the app's multi-cloud config service interface (outside code): gives the request
 * config (domain, path, host) of a server API by its key.
 */
package com.bailongma.android.multicloud.api;

import com.bailongma.android.multicloud.api.bean.ApiRequestConfig;

public interface IMultiCloudService {
    ApiRequestConfig getApiRequestConfigByKey(String key);
}
