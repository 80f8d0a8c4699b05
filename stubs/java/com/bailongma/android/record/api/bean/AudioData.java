/*
 * Stand-in for the recorder library's audio data bean.
 */
package com.bailongma.android.record.api.bean;

public class AudioData {
    private long startTime;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
