/*
 * Writes a throwable's message and stack trace to the Android error log. logError and logException
 * both forward to log.
 */
package unnamed;

import android.util.Log;

public class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    public static void log(Throwable e) {
        Log.e(TAG, e.getMessage(), e);
    }

    public static void logError(Throwable e) {
        log(e);
    }

    public static void logException(Throwable e) {
        log(e);
    }
}
