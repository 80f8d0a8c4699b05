/*
 * Stand-in for the face SDK's document (ID card) config.
 */
package com.dtf.face.config;

public class AndroidDocConfig {
    public DocColl coll;

    public DocColl getColl() {
        return coll;
    }
}
