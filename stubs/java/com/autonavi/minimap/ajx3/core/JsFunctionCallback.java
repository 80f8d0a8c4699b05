/*
 * Stand-in for the Ajx engine's JS function handle: handed in by the JS side, called back with
 * the results.
 */
package com.autonavi.minimap.ajx3.core;

public interface JsFunctionCallback {
    void callback(Object... args);
}
