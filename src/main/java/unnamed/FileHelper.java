/*
 * Makes sure a file exists, creating its missing parent folders first.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

public class FileHelper {
    /** Creates the file and its missing folders. */
    public static void createFile(File file) throws IOException {
        File parent = file.getParentFile();
        // Existing folders and files are left as they are, and a creation that fails throws
        // IOException instead of returning false.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
    }
}
