/*
 * Stand-in for the face SDK's object storage upload config.
 */
package com.dtf.face.config;

public class OSSConfig {
    public String BucketName;
    public boolean useOSSAsPossible;
}
