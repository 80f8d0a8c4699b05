/*
 * Stand-in for the face SDK's event log: each event is written to the Android log under the tag
 * "RecordService", at the given level, as "event key=value ...".
 */
package com.dtf.face.log;

import android.util.Log;

public class RecordService {
    public static final String TAG = "RecordService";
    public static boolean NEED_FILE_LOG = false;
    private static final RecordService INSTANCE = new RecordService();

    public static RecordService getInstance() {
        return INSTANCE;
    }

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    public void recordEvent(int level, String event, String... keyValues) {
        StringBuilder line = new StringBuilder(event);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            line.append(' ').append(keyValues[i]).append('=').append(keyValues[i + 1]);
        }
        Log.println(level, TAG, line.toString());
    }

    // The Android log keeps no buffer and no file, so there is nothing to flush or move.
    public void flush(boolean sync) {
    }

    public void resetLogFilePath() {
    }
}
