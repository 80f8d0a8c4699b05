/*
 * Stand-in for the face SDK's verify protocol, as the server sends it (parsed with fastjson).
 */
package com.dtf.face.config;

public class Protocol {
    public ProtocolContent protocolContent;
}
