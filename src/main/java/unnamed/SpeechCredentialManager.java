/*
 * Hands callers, through ParamsCallback, JSON parameter strings built from STS credentials or from
 * a speech token. Each pipeline first decrypts and parses the value cached in KeyValueStore and
 * answers from it when all fields are present and expiry is more than five minutes away. Otherwise
 * it fetches over INetworkService, parses the reply, caches the encrypted raw data and answers
 * with parameters built from it. Any failure answers null. The STS pipeline runs on a
 * single-thread executor, resolveSpeechToken on the calling thread.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.bailongma.android.multicloud.api.IMultiCloudService;
import com.bailongma.android.multicloud.api.bean.ApiRequestConfig;
import com.bailongma.android.network.api.INetworkService;

import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音凭证管理器
 */
public class SpeechCredentialManager {
    /**
     * Single-threaded, so the cache checks of successive loadStsCredentials calls run one at a
     * time in call order.
     */
    public final TaskExecutor executor;
    /**
     * Supplies the app key and device id for the parameter JSON and encrypts and decrypts cached
     * values.
     */
    public DeviceInfo deviceInfo;

    // 用于封装 STS 临时授权数据
    public static class StsCredentials {
        /**
         * Absent keys parse as empty strings through optString, which isInvalid then rejects.
         */
        public String accessKeyId;
        public String accessKeySecret;
        public String token;
        public long expireTime;

        /**
         * Returns null only when the text is not a JSON object; absent keys still yield an object
         * with empty fields, so callers also check isInvalid.
         */
        public static StsCredentials parse(String json) {
            try {
                JSONObject obj = new JSONObject(json);
                StsCredentials creds = new StsCredentials();
                creds.accessKeyId = obj.optString("stsAccessKeyId");
                creds.accessKeySecret = obj.optString("stsAccessKeySecret");
                creds.token = obj.optString("stsToken");
                // The parseDate result is divided by 1000 so expireTime is in seconds, the unit
                // isStillValid compares against.
                creds.expireTime = SpeechUtils.parseDate(obj.optString("expiration")) / 1000;
                return creds;
            } catch (JSONException e) {
                JsonLogger.logJsonError(e);
                return null;
            }
        }

        /**
         * Expiry is not checked here. Freshness is judged separately by isStillValid.
         */
        public boolean isInvalid() {
            return TextUtils.isEmpty(this.accessKeyId) || TextUtils.isEmpty(this.accessKeySecret) || TextUtils.isEmpty(this.token);
        }
    }

    // 用于封装 NLS 语音 Token 数据
    public static class SpeechToken {
        /**
         * Empty when the "token" key is absent; expireTime is zero when its key is absent.
         */
        public String token;
        public long expireTime;

        /**
         * expireTime is kept as read and passed to isStillValid, which treats it as seconds since
         * the epoch.
         */
        public static SpeechToken parse(String json) {
            try {
                JSONObject obj = new JSONObject(json);
                SpeechToken speechToken = new SpeechToken();
                speechToken.token = obj.optString("token");
                speechToken.expireTime = obj.optLong("expireTime");
                return speechToken;
            } catch (JSONException e) {
                JsonLogger.logJsonError(e);
                return null;
            }
        }

        /**
         * A zero expireTime marks the token unusable; nonzero past values are left to
         * isStillValid.
         */
        public boolean isInvalid() {
            return TextUtils.isEmpty(this.token) || this.expireTime == 0;
        }
    }

    /**
     * The instance is built when this holder class is first initialized, on the first getInstance
     * call, and the JVM runs that initialization once.
     */
    public static class InstanceHolder {
        public static final SpeechCredentialManager INSTANCE = new SpeechCredentialManager();

        public static SpeechCredentialManager getInstance() {
            return INSTANCE;
        }
    }

    public SpeechCredentialManager() {
        this.executor = TaskExecutors.wrap(Executors.newSingleThreadExecutor());
        this.deviceInfo = DeviceInfo.getInstance();
    }

    public static SpeechCredentialManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Example: with now at 1,000,000 s, an expiry of 1,000,301 passes (1,000,001 > 1,000,000) and
     * 1,000,300 fails, so values count as stale five minutes early.
     */
    public final boolean isStillValid(long expireTimeSeconds) {
        // 保留 300 秒 (5 分钟) 安全缓冲期，防止请求在途中过期
        return expireTimeSeconds - 300L > System.currentTimeMillis() / 1000L;
    }

    // =========================================================================
    // TTS 凭据流水线
    // =========================================================================

    public void loadStsCredentials(Context context, ParamsCallback callback) {
        // Returns at once; the callback fires later, from the executor thread on a cache hit or
        // from the fetch callback otherwise.
        executor.execute(() -> resolveStsCredentials(callback, context));
    }

    /**
     * A missing ticket reads as an empty string and goes straight to the network. A ticket that
     * decrypts to unparsable or incomplete JSON, or that is too close to expiry, also falls
     * through to a fetch.
     */
    private void resolveStsCredentials(ParamsCallback callback, Context context) {
        String cachedTicket = getSavedTtsTicket();
        if (!TextUtils.isEmpty(cachedTicket)) {
            String decrypted = this.deviceInfo.decrypt(cachedTicket);
            StsCredentials savedCreds = StsCredentials.parse(decrypted);

            if (savedCreds != null && !savedCreds.isInvalid() && isStillValid(savedCreds.expireTime)) {
                callback.onResult(buildStsParams(context, savedCreds));
                return;
            }
        }

        // 缓存未命中或已过期，强制从网络获取最新凭证
        fetchStsCredentials(data -> handleStsResult(callback, context, data));
    }

    /**
     * Only field presence is checked, so fresh data is cached even if near expiry. The raw data
     * string, not the parsed fields, is encrypted and stored, so the next cache read parses it the
     * same way. Nothing is cached when data is null, empty or incomplete.
     */
    private void handleStsResult(ParamsCallback callback, Context context, String data) {
        if (data == null || data.isEmpty()) {
            callback.onResult(null);
            return;
        }

        StsCredentials parsedCreds = StsCredentials.parse(data);
        if (parsedCreds == null || parsedCreds.isInvalid()) {
            callback.onResult(null);
            return;
        }

        saveTtsTicket(this.deviceInfo.encrypt(data));
        callback.onResult(buildStsParams(context, parsedCreds));
    }

    /**
     * A JSONException keeps the keys put so far, and the partial object is still returned as a
     * string. workspace is reused as debug_path, and mode_type is the string "0".
     */
    public final String buildStsParams(Context context, StsCredentials creds) {
        String workspace = SpeechUtils.getWorkspacePath(context);
        JSONObject params = new JSONObject();
        try {
            params.put("ak_id", creds.accessKeyId);
            params.put("ak_secret", creds.accessKeySecret);
            params.put("sts_token", creds.token);
            params.put("app_key", this.deviceInfo.getAppKey());
            params.put("device_id", this.deviceInfo.getDeviceId());
            params.put("sdk_code", "software_nls_tts_offline");
            params.put("workspace", workspace);
            params.put("debug_path", workspace);
            params.put("mode_type", "0");
        } catch (JSONException e) {
            JsonLogger.logJsonError(e);
        }
        return params.toString();
    }

    // =========================================================================
    // NLS Token 凭据流水线
    // =========================================================================

    public void resolveSpeechToken(Context context, ParamsCallback callback) {
        // Runs on the caller's thread, so a cache hit calls back before this method returns.
        String cachedToken = getSavedSpeechToken();
        if (!TextUtils.isEmpty(cachedToken)) {
            String decrypted = this.deviceInfo.decrypt(cachedToken);
            SpeechToken saved = SpeechToken.parse(decrypted);

            if (saved != null && !saved.isInvalid() && isStillValid(saved.expireTime)) {
                callback.onResult(buildSpeechTokenParams(context, saved));
                return;
            }
        }

        // 未命中，执行网络拉取
        fetchNlsToken(data -> handleSpeechTokenResult(callback, context, data));
    }

    /**
     * Mirrors handleStsResult: null, empty or incomplete data answers null and caches nothing;
     * otherwise the raw data is encrypted into "speech_token" before answering.
     */
    private void handleSpeechTokenResult(ParamsCallback callback, Context context, String data) {
        if (data == null || data.isEmpty()) {
            callback.onResult(null);
            return;
        }

        SpeechToken pulled = SpeechToken.parse(data);
        if (pulled == null || pulled.isInvalid()) {
            callback.onResult(null);
            return;
        }

        saveSpeechToken(this.deviceInfo.encrypt(data));
        callback.onResult(buildSpeechTokenParams(context, pulled));
    }

    /**
     * Carries only the token, app key, device id and workspace, with no STS keys.
     */
    public final String buildSpeechTokenParams(Context context, SpeechToken token) {
        String workspace = SpeechUtils.getWorkspacePath(context);
        JSONObject params = new JSONObject();
        try {
            params.put("token", token.token);
            params.put("app_key", this.deviceInfo.getAppKey());
            params.put("device_id", this.deviceInfo.getDeviceId());
            params.put("workspace", workspace);
        } catch (JSONException e) {
            JsonLogger.logJsonError(e);
        }
        return params.toString();
    }

    /**
     * Builds a request description for INetworkService.fetch: url is domain + path, method post,
     * and aosSign.sign lists the parameter names to sign. The callback receives the response
     * "data" string, or null on a non-200 status, an empty or non-JSON body or code != 1.
     */
    public void fetchNlsToken(DataCallback callback) {
        ApiRequestConfig tokenApi = ServiceLocator.get(IMultiCloudService.class).getApiRequestConfigByKey("NLS_GET_TOKEN");
        String url = tokenApi.getDomain() + tokenApi.getPath();
        String host = tokenApi.getHost();

        JSONObject request = new JSONObject();
        try {
            request.put("url", url);
            request.put("method", "post");

            JSONObject signConfig = new JSONObject();
            JSONArray signKeys = new JSONArray();
            signKeys.put("_yy_eid");
            signKeys.put("channel");
            signConfig.put("sign", signKeys);

            request.put("aosSign", signConfig);

            // A headers object is added only when the API config names a host.
            if (!TextUtils.isEmpty(host)) {
                JSONObject headers = new JSONObject();
                headers.put("Host", host);
                request.put("headers", headers);
            }
        } catch (JSONException e) {
            ErrorLogger.logException(e);
        }

        INetworkService networkService = ServiceLocator.get(INetworkService.class);
        // If the body is not JSON, the exception is logged and null is passed on; a missing "data"
        // field passes an empty string.
        networkService.fetch(request.toString(), response -> {
            if (response.getStatusCode() == 200 && !TextUtils.isEmpty(response.getResponse())) {
                try {
                    JSONObject json = new JSONObject(response.getResponse());
                    int code = json.optInt("code");
                    if (code != 1) {
                        callback.onResult(null);
                        return;
                    }
                    callback.onResult(json.optString("data"));
                } catch (JSONException e2) {
                    ErrorLogger.logException(e2);
                    callback.onResult(null);
                }
            } else {
                callback.onResult(null);
            }
        });
    }

    /**
     * Requests the SPEECH_REQUEST_COUNT config with a body of limitScene "asr_transfer" and the
     * current time in milliseconds, signing limitScene and _yy_ts. The callback contract matches
     * fetchNlsToken.
     */
    public void fetchRequestCount(DataCallback callback) {
        ApiRequestConfig countApi = ServiceLocator.get(IMultiCloudService.class).getApiRequestConfigByKey("SPEECH_REQUEST_COUNT");
        String url = countApi.getDomain() + countApi.getPath();
        String host = countApi.getHost();

        JSONObject request = new JSONObject();
        try {
            request.put("url", url);
            request.put("method", "post");

            JSONObject body = new JSONObject();
            body.put("limitScene", "asr_transfer");
            body.put("ts", System.currentTimeMillis());

            JSONObject signConfig = new JSONObject();
            JSONArray signKeys = new JSONArray();
            signKeys.put("limitScene");
            signKeys.put("_yy_ts");
            signConfig.put("sign", signKeys);
            request.put("aosSign", signConfig);

            request.put("body", body);

            if (!TextUtils.isEmpty(host)) {
                JSONObject headers = new JSONObject();
                headers.put("Host", host);
                request.put("headers", headers);
            }
        } catch (JSONException e) {
            ErrorLogger.logError(e);
        }

        INetworkService networkService = ServiceLocator.get(INetworkService.class);
        networkService.fetch(request.toString(), response -> {
            if (response.getStatusCode() == 200 && !TextUtils.isEmpty(response.getResponse())) {
                try {
                    JSONObject json = new JSONObject(response.getResponse());
                    if (json.optInt("code") != 1) {
                        callback.onResult(null);
                        return;
                    }
                    callback.onResult(json.optString("data"));
                } catch (JSONException e2) {
                    ErrorLogger.logException(e2);
                    callback.onResult(null);
                }
            } else {
                callback.onResult(null);
            }
        });
    }

    /**
     * Same request as fetchNlsToken under the TTS_GET_CREDENTIALS config. It also reports each 200
     * response with a body to StsLogger with its code and msg, and each other response with its
     * status and raw body; a body that fails to parse is only logged as an exception.
     */
    public final void fetchStsCredentials(DataCallback callback) {
        ApiRequestConfig stsApi = ServiceLocator.get(IMultiCloudService.class).getApiRequestConfigByKey("TTS_GET_CREDENTIALS");
        String url = stsApi.getDomain() + stsApi.getPath();
        String host = stsApi.getHost();

        JSONObject request = new JSONObject();
        try {
            request.put("url", url);
            request.put("method", "post");

            JSONObject signConfig = new JSONObject();
            JSONArray signKeys = new JSONArray();
            signKeys.put("_yy_eid");
            signKeys.put("channel");
            signConfig.put("sign", signKeys);
            request.put("aosSign", signConfig);

            if (!TextUtils.isEmpty(host)) {
                JSONObject headers = new JSONObject();
                headers.put("Host", host);
                request.put("headers", headers);
            }
        } catch (JSONException e) {
            ErrorLogger.logException(e);
        }

        INetworkService networkService = ServiceLocator.get(INetworkService.class);
        networkService.fetch(request.toString(), response -> {
            if (response.getStatusCode() == 200 && !TextUtils.isEmpty(response.getResponse())) {
                try {
                    JSONObject json = new JSONObject(response.getResponse());
                    int code = json.optInt("code");
                    String msg = json.optString("msg");

                    StsLogger.getInstance().logRequest("requestSTS", code, msg);

                    if (code != 1) {
                        callback.onResult(null);
                        return;
                    }

                    callback.onResult(json.optString("data"));
                } catch (JSONException e2) {
                    ErrorLogger.logException(e2);
                    callback.onResult(null);
                }
            } else {
                StsLogger.getInstance().logRequest("requestSTS", response.getStatusCode(), response.getResponse());
                callback.onResult(null);
            }
        });
    }

    /**
     * An empty string when nothing is saved, which resolveStsCredentials treats as a miss; a saved
     * value is encrypted and decrypted by the caller.
     */
    public final String getSavedTtsTicket() {
        return KeyValueStore.getInstance().getString("tts_ticket", "");
    }

    /**
     * Overwrites any earlier ticket; callers pass already encrypted response data.
     */
    public void saveTtsTicket(String ticket) {
        KeyValueStore.getInstance().putString("tts_ticket", ticket);
    }

    /**
     * Same contract as getSavedTtsTicket, under the "speech_token" key.
     */
    public final String getSavedSpeechToken() {
        return KeyValueStore.getInstance().getString("speech_token", "");
    }

    public void saveSpeechToken(String token) {
        KeyValueStore.getInstance().putString("speech_token", token);
    }

    /**
     * Builds the same request as fetchRequestCount but for the SPEECH_GET_VERIFY config;
     * resolveSpeechToken uses fetchNlsToken, not this.
     */
    public void fetchSpeechToken(DataCallback callback) {
        ApiRequestConfig tokenApi = ServiceLocator.get(IMultiCloudService.class).getApiRequestConfigByKey("SPEECH_GET_VERIFY");
        String url = tokenApi.getDomain() + tokenApi.getPath();
        String host = tokenApi.getHost();

        JSONObject request = new JSONObject();
        try {
            request.put("url", url);
            request.put("method", "post");

            JSONObject body = new JSONObject();
            body.put("limitScene", "asr_transfer");
            body.put("ts", System.currentTimeMillis());

            JSONObject signConfig = new JSONObject();
            JSONArray signKeys = new JSONArray();
            signKeys.put("limitScene");
            signKeys.put("_yy_ts");
            signConfig.put("sign", signKeys);
            request.put("aosSign", signConfig);

            request.put("body", body);

            if (!TextUtils.isEmpty(host)) {
                JSONObject headers = new JSONObject();
                headers.put("Host", host);
                request.put("headers", headers);
            }
        } catch (JSONException e) {
            ErrorLogger.logException(e);
        }

        INetworkService networkService = ServiceLocator.get(INetworkService.class);
        networkService.fetch(request.toString(), response -> {
            if (response.getStatusCode() == 200 && !TextUtils.isEmpty(response.getResponse())) {
                try {
                    JSONObject json = new JSONObject(response.getResponse());
                    if (json.optInt("code") != 1) {
                        callback.onResult(null);
                        return;
                    }
                    callback.onResult(json.optString("data"));
                } catch (JSONException e2) {
                    ErrorLogger.logException(e2);
                    callback.onResult(null);
                }
            } else {
                callback.onResult(null);
            }
        });
    }
}
