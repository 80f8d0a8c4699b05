package unnamed;

import android.content.Context;

import java.io.File;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;

public class SpeechUtils {
    /**
     * Parses an ISO 8601 date-time with offset (e.g. "2024-05-01T08:00:00Z") to epoch ms; 0 when
     * the text is no such date.
     */
    public static long parseDate(String text) {
        try {
            return OffsetDateTime.parse(text).toInstant().toEpochMilli();
        } catch (DateTimeParseException e) {
            return 0;
        }
    }

    /**
     * The speech SDK's working folder in the app's storage, created when missing.
     */
    public static String getWorkspacePath(Context context) {
        File dir = new File(context.getFilesDir(), "speech");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
