/*
 * Stand-in for the face SDK's protocol content: the configs one verification runs with.
 */
package com.dtf.face.config;

public class ProtocolContent {
    public AndroidDocConfig docConfig;
    public AndroidClientConfig androidClientConfig;
    public SolutionConfig solutionConfig;
    public String token;
    public OSSConfig dtOSSConfig;
}
