/*
 * Validates one custom UI text per type and keeps it in the shared map only when the
 * CustomUIConfig built from it reports itself valid. Entries stay until reset clears them.
 */
package unnamed;

import android.text.TextUtils;

import com.dtf.face.config.CustomUIConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks the app's custom UI texts and keeps the valid ones by type until reset.
 */
public class CustomUiManager {
    public static final int MAX_LENGTH = 20;
    public static final Map<Integer, CustomUIConfig> configs = new HashMap<Integer, CustomUIConfig>();

    public static synchronized CustomUIConfig createConfig(int type, String content) {
        String errMsg = null;
        // The empty check comes first, so null or "" get the empty message and a 21-character text
        // gets the length message. The config is returned even when it is not stored, so the
        // caller gets the message it was built with.
        if (TextUtils.isEmpty(content)) {
            errMsg = "custom text of type " + type + " is empty";
        } else if (content.length() > MAX_LENGTH) {
            errMsg = "custom text of type " + type + " is longer than " + MAX_LENGTH + " characters";
        }
        CustomUIConfig config = new CustomUIConfig(content, errMsg);
        if (config.isValid()) {
            configs.put(type, config);
        }
        return config;
    }

    public static synchronized void reset() {
        configs.clear();
    }
}
