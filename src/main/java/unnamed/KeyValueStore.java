/*
 * Singleton that reads and writes strings in one private SharedPreferences file named
 * key_value_store.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings kept in the app's SharedPreferences.
 */
public class KeyValueStore {
    private static final KeyValueStore INSTANCE = new KeyValueStore();

    public static KeyValueStore getInstance() {
        return INSTANCE;
    }

    /**
     * The file is looked up on each call, so ContextHolder must hold a context before first use.
     */
    private SharedPreferences preferences() {
        return ContextHolder.getInstance().getContext().getSharedPreferences("key_value_store", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, and later reads already see the new value.
        preferences().edit().putString(key, value).apply();
    }
}
