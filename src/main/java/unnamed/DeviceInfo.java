package unnamed;

import android.util.Base64;

import com.autonavi.business.jni.AppServer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.UUID;

/**
 * The device's identity for the speech services: app key, device id, and the cipher for
 * credentials kept on the device.
 */
public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();
    private String appKey;

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public String encrypt(String text) {
        return Base64.encodeToString(AppServer.encryptBytes(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /**
     * Returns "" (not null, which the callers' JSON parse would not take) when the text is not the
     * output of encrypt.
     */
    public String decrypt(String text) {
        try {
            byte[] plain = AppServer.decryptBytes(Base64.decode(text, Base64.NO_WRAP));
            return plain == null ? "" : new String(plain, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * The app key, from speech.properties shipped with the app, read on first use.
     */
    public synchronized String getAppKey() {
        if (appKey == null) {
            Properties settings = new Properties();
            try (InputStream in = DeviceInfo.class.getResourceAsStream("/speech.properties")) {
                settings.load(in);
            } catch (IOException e) {
                ErrorLogger.logException(e);
            }
            appKey = settings.getProperty("app_key");
        }
        return appKey;
    }

    /**
     * A random id made on first use and kept in KeyValueStore.
     */
    public String getDeviceId() {
        String id = KeyValueStore.getInstance().getString("device_id", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            KeyValueStore.getInstance().putString("device_id", id);
        }
        return id;
    }
}
