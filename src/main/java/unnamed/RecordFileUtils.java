package unnamed;

import java.io.File;

public class RecordFileUtils {
    /** The folder in the app's storage that holds the recordings. */
    public static String getRecordDir(RecordContext recordContext) {
        return new File(recordContext.getContext().getFilesDir(), "record").getAbsolutePath();
    }
}
