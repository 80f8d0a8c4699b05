/*
 * Stand-in for the recorder library's task interface; tasks are handed in by the caller.
 */
package com.bailongma.android.record.api;

public interface IAudioRecordTask {
    void start();

    void onAmrFeed(byte[] data, int length);

    void stopTask();

    void cancelTask();

    long getTaskId();
}
