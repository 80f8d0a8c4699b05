/*
 * Stand-in for the face SDK's upload config.
 */
package com.dtf.face.config;

public class UploadConfig {
    public boolean encryptionDegrade;
}
