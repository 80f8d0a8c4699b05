package unnamed;

/**
 * Whether this run is the app's first start ever. Read once per run; a start is kept in
 * KeyValueStore.
 */
public class StartState {
    private static final String KEY_STARTED = "app_started";

    public static Boolean firstStart;

    public static boolean isFirstStart() {
        if (firstStart == null) {
            KeyValueStore store = KeyValueStore.getInstance();
            firstStart = store.getString(KEY_STARTED, null) == null;
            store.putString(KEY_STARTED, "1");
        }
        return firstStart;
    }
}
