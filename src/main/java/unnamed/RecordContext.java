package unnamed;

import android.content.Context;

/**
 * What a recording runs with: the context whose storage holds the files, and the record config.
 */
public class RecordContext {
    public static class Config {
        public boolean logEnabled;

        public boolean isLogEnabled() {
            return logEnabled;
        }
    }

    private final Context context;
    private final Config config = new Config();

    public RecordContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public Config getConfig() {
        return config;
    }
}
