package unnamed;

/**
 * The face-verify token kept per certifyId in the app's storage.
 */
public class TokenStore {
    private static final String PREFIX = "face_token_";

    public static String loadToken(String certifyId) {
        return KeyValueStore.getInstance().getString(PREFIX + certifyId, null);
    }

    public static void saveToken(String certifyId, String token) {
        KeyValueStore.getInstance().putString(PREFIX + certifyId, token);
    }
}
