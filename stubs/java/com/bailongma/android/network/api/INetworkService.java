/*
 * Stand-in for the app's network service interface (outside code): sends the request that a JSON
 * text describes (url, method, headers, body, aosSign) and hands the result to the callback.
 */
package com.bailongma.android.network.api;

public interface INetworkService {
    void fetch(String requestJson, NetworkCallback callback);
}
