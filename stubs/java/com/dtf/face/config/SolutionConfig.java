/*
 * Stand-in for the face SDK's solution config: the page to navigate to.
 */
package com.dtf.face.config;

public class SolutionConfig {
    public NavigatePage navi;
}
