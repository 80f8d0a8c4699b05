package unnamed;

import android.util.Log;

/**
 * Writes the outcome of each STS request to the Android log.
 */
public class StsLogger {
    private static final String TAG = "StsLogger";
    private static final StsLogger INSTANCE = new StsLogger();

    public static StsLogger getInstance() {
        return INSTANCE;
    }

    public void logRequest(String action, int code, String msg) {
        Log.i(TAG, action + " code=" + code + " msg=" + msg);
    }
}
