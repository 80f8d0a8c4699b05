/*
 * Stand-in for the network service's result callback.
 */
package com.bailongma.android.network.api;

public interface NetworkCallback {
    void onResult(NetworkResponse response);
}
