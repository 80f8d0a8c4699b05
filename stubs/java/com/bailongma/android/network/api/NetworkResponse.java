/*
 * Stand-in for the network service's result: the HTTP status (-1 when no answer came) and the
 * response text.
 */
package com.bailongma.android.network.api;

public class NetworkResponse {
    private final int statusCode;
    private final String response;

    public NetworkResponse(int statusCode, String response) {
        this.statusCode = statusCode;
        this.response = response;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponse() {
        return response;
    }
}
