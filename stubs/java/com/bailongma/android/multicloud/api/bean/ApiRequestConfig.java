/*
 * Stand-in for the multi-cloud config service's request config: where one server API is reached.
 */
package com.bailongma.android.multicloud.api.bean;

public class ApiRequestConfig {
    private final String domain;
    private final String path;
    private final String host;

    public ApiRequestConfig(String domain, String path, String host) {
        this.domain = domain;
        this.path = path;
        this.host = host;
    }

    public String getDomain() {
        return domain;
    }

    public String getPath() {
        return path;
    }

    public String getHost() {
        return host;
    }
}
