/*
 * Holds the state of one face verification session in a single lazily created instance. That state
 * covers callbacks, UI fragment classes, ids, flags, and the server protocol whose client,
 * document and OSS sections the getters read with a null check at each level. setProtocol stores
 * the protocol, clears the cached expiry, copies a token into FaceDataFrameInfo.info_cache and
 * reapplies the simple-flags detection switch. reportError records an error code, flushes the log
 * when file logging is off and delivers the code to the result callback on the main thread. reset
 * clears the per-session fields so the same instance can serve the next session.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.zoloz.toyger.SgomInfoManager;
import com.alipay.zoloz.toyger.blob.FaceDataFrameInfo;
import com.dtf.face.api.IDTFragment;
import com.dtf.face.api.IDTLoadingFragment;
import com.dtf.face.api.IDTUIListener;
import com.dtf.face.config.AndroidClientConfig;
import com.dtf.face.config.AndroidDocConfig;
import com.dtf.face.config.Coll;
import com.dtf.face.config.CustomUIConfig;
import com.dtf.face.config.NavigatePage;
import com.dtf.face.config.OSSConfig;
import com.dtf.face.config.Protocol;
import com.dtf.face.config.ProtocolContent;
import com.dtf.face.config.SDKAction;
import com.dtf.face.config.SceneEnv;
import com.dtf.face.config.WishConfig;
import com.dtf.face.log.RecordService;
import com.dtf.face.network.model.NetworkEnv;
import com.dtf.face.utils.ClientConfigUtil;
import com.dtf.face.verify.IFlowCheck;
import com.dtf.face.verify.IOcrResultCallback;
import com.dtf.face.verify.IVerifyResultCallBack;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class FaceVerifyManager {
    /**
     * Volatile so that double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed object.
     */
    public static volatile FaceVerifyManager instance;
    /**
     * Created once with the instance and returned by getDefaultUiListener; reset does not replace
     * it.
     */
    public DefaultUiListener defaultUiListener = new DefaultUiListener();
    public NetworkEnv networkEnv;
    public String certifyId;
    public String cachedToken;
    public Class callbackClass;
    public IDTUIListener uiListener;
    public IOcrResultCallback ocrCallback;
    public IVerifyResultCallBack resultCallback;
    public IFlowCheck flowCheck;
    public String bizId;
    public String resultMsg;
    /**
     * Default of 20; setFrameCount ignores zero or negative values, so this stays positive.
     */
    public int frameCount = 20;
    /**
     * Default of 20; setRetryCount keeps it positive in the same way.
     */
    public int retryCount = 20;
    public boolean uploadOnly;
    public boolean disableRetry;
    /**
     * Starts true; updateEncryptEnabled sets it to the opposite of the upload config's
     * encryptionDegrade flag when that config exists.
     */
    public boolean encryptEnabled = true;
    public Context appContext;
    /**
     * Held weakly so this long-lived singleton does not keep an activity in memory after it
     * finishes.
     */
    public WeakReference<Context> activityRef;
    /**
     * Guards the one-time Z1045 report in getAppContext; reset never clears it, so the report
     * happens at most once per process.
     */
    public AtomicBoolean errorReported = new AtomicBoolean(false);
    public boolean offlineOnly = false;
    public boolean localVerify = false;
    /**
     * String parameters set through putParam; getErrorMessage checks them before the bundled code
     * table, and reset empties the map.
     */
    public Map<String, String> params = new HashMap<String, String>();
    public boolean recordVideo = false;
    /**
     * Cache for isNearFarLiveness: -1 means not yet read from the config, 0 means off, 1 means on.
     */
    public int nearFarState = -1;
    public String requestId = "";
    public OSSConfig ossConfig;
    public String bucketName;
    /**
     * Expiry in seconds, or -1 while not computed; setProtocol and reset both put it back to -1.
     */
    public long expiresAt = -1;
    public Protocol protocol;
    public boolean compatMode;
    public String bizNo;
    public Class<? extends IDTFragment> defaultFragmentClass;
    public Class<? extends IDTFragment> livenessFragmentClass;
    public Class<? extends IDTFragment> fragmentClass;
    public Class<? extends IDTLoadingFragment> loadingFragmentClass;
    public boolean autoRetry = false;
    public String generatedId;
    public JSONObject extraParams;
    public WishConfig wishConfig;
    /**
     * An empty stage reads back as "init" through getStage.
     */
    public String stage = "";
    public String clientVersion = "0";
    public String platformCode = "0";
    public String verifyType = "0";
    /**
     * Zero means unset; setStartTime only writes while it is still zero.
     */
    public long startTime = 0;
    public String guardParams;
    public String sessionId;
    public String bizChannel = "ant";

    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both saw null from creating two instances.
     */
    public static FaceVerifyManager getInstance() {
        if (instance == null) {
            synchronized (FaceVerifyManager.class) {
                if (instance == null) {
                    instance = new FaceVerifyManager();
                }
            }
        }
        return instance;
    }

    public boolean isOfflineOnly() {
        return offlineOnly;
    }

    public String getBucketName() {
        return bucketName;
    }

    public Class getCallbackClass() {
        return callbackClass;
    }

    public boolean getEncryptEnabled() {
        return encryptEnabled;
    }

    /**
     * Creates the object on first use and then merges, so keys already present are overwritten by
     * the incoming values.
     */
    public void addExtraParams(JSONObject jsonObject) {
        if (extraParams == null) {
            extraParams = new JSONObject();
        }

        extraParams.putAll(jsonObject);
    }

    /**
     * 尝试根据certifyId获取已保存的Token
     */
    public String loadToken() {
        // A token found under the current certifyId replaces the cached one only when non-empty. A
        // missing or empty stored value leaves the previously cached token, possibly null, as the
        // result.
        String savedToken = TokenStore.loadToken(certifyId);
        if (savedToken != null && !savedToken.isEmpty()) {
            cachedToken = savedToken;
        }
        return cachedToken;
    }

    /**
     * 自动重试
     */
    public void setAutoRetry(boolean autoRetry) {
        this.autoRetry = autoRetry;
    }

    /**
     * 获取默认的UI
     */
    public IDTUIListener getDefaultUiListener() {
        return defaultUiListener;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    /**
     * 获取ApplicationContext
     */
    public Context getAppContext() {
        // With no context set, this falls back to the holder's context, which setAppContext turns
        // into the application context. Z1045 is then passed to reportError once per process, so a
        // result callback set at that time also receives it.
        if (appContext == null) {
            //未设置时从全局获取，并上报一次
            setAppContext(ContextHolder.getInstance().getContext());
            if (!errorReported.getAndSet(true)) {
                reportError("Z1045", null);
            }

        }
        return appContext;
    }

    public long getExpiresAt() {
        // The cached value is returned until setProtocol or reset sets it back to -1.
        if (expiresAt != -1) {
            return expiresAt;
        }
        AndroidClientConfig androidClientConfig = getAndroidClientConfig();
        if (androidClientConfig != null) {
            SceneEnv sceneEnv = androidClientConfig.getSceneEnv();
            if (sceneEnv != null) {
                try {
                    // sysTime is milliseconds as a string. For example, "120000" gives 120 seconds
                    // plus 900, an expiry of 1020. A zero value or a parse failure records an
                    // event and leaves -1, so the next call tries again.
                    long sysTime = Long.parseLong(sceneEnv.sysTime);
                    if (sysTime != 0) {
                        //过期时间为服务端时间加15分钟（秒）
                        expiresAt = sysTime / 1000 + 15 * 60;
                    } else {
                        RecordService.getInstance().recordEvent(3, "ossExpiresException", "errMsg", "sysTime is null");
                    }
                } catch (Throwable throwable) {
                    RecordService.getInstance().recordEvent(3, "ossExpiresException", "errMsg", RecordService.getStackTraceString(throwable));
                }
            }

        }
        return expiresAt;
    }

    public boolean tryNextFlow(Context context, String eventName, String nextFlow, Map<String, Object> data) {
        // Without a flow check, no flow change happens and the result is false.
        if (this.flowCheck != null) {
            return this.flowCheck.gotoNextFlow(context, eventName, nextFlow, data);
        }
        return false;
    }

    public Class<? extends IDTFragment> getDefaultFragmentClass() {
        return defaultFragmentClass;
    }

    public void setOssConfig(OSSConfig ossConfig) {
        // Expects a non-null config, because its BucketName is read first; this keeps bucketName
        // in step with the stored config.
        bucketName = ossConfig.BucketName;
        this.ossConfig = ossConfig;
    }

    public void setRetryCount(int retryCount) {
        if (retryCount > 0) {
            this.retryCount = retryCount;
        }
    }

    public FaceVerifyManager setGuardParams(String guardParams) {
        this.guardParams = guardParams;
        return this;
    }

    public String getCertifyId() {
        return this.certifyId;
    }

    public OSSConfig getOssConfig() {
        return ossConfig;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public boolean getAutoRetry() {
        return this.autoRetry;
    }

    public int getCaptureFrameCount() {
        AndroidClientConfig androidClientConfig = getAndroidClientConfig();
        if (androidClientConfig != null) {
            Coll coll = androidClientConfig.getColl();
            if (coll != null) {
                // A positive limit is raised to at least 10, so 5 becomes 10 and 25 stays 25. A
                // missing config, a missing coll section or a limit of zero or less gives 30.
                int captureFrameLimit = coll.getCaptureFrameLimit();
                if (captureFrameLimit > 0) {
                    return Math.max(captureFrameLimit, 10);
                }
            }
        }

        return 30;
    }

    /**
     * 检查certifyId
     */
    public boolean checkCertifyExpired(String certifyId, String action, long cost) {
        // Passes a null error message, which reportExpiredCertify logs as "NULL".
        return reportExpiredCertify(certifyId, action, cost, null);
    }

    public String getBizNo() {
        return this.bizNo;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public void setWishConfig(WishConfig wishConfig) {
        // Only a non-null config resets CustomUiManager; passing null just clears the field.
        if (wishConfig != null) {
            //wish定制配置项
            CustomUiManager.reset();
        }
        this.wishConfig = wishConfig;
    }

    public FaceVerifyManager setLoadingFragmentClass(Class<? extends IDTLoadingFragment> loadingFragmentClass) {
        this.loadingFragmentClass = loadingFragmentClass;
        // A non-null class is recorded as a customContent event of type guide with its class name.
        if (loadingFragmentClass != null) {
            RecordService.getInstance().recordEvent(2, "customContent", "type", "guide", "msg", loadingFragmentClass.getName());
        }
        return this;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public String getGeneratedId() {
        // Generated on first request and reused until setGeneratedId replaces it or reset sets it
        // back to null.
        if (generatedId == null) {
            generatedId = IdGenerator.generate();
        }
        return generatedId;
    }

    public void setActivityContext(Context context) {
        // The old reference is cleared before it is replaced, so it no longer points at the
        // previous activity.
        if (activityRef != null) {
            activityRef.clear();
        }

        activityRef = new WeakReference<Context>(context);
    }

    public String getCustomUiError(int buttonTextType, String buttonTextContent) {
        // Records the requested button text type, then builds the custom UI config and returns its
        // error message.
        RecordService.getInstance().recordEvent(2, "customContent", "type", "ui", "paramType", String.valueOf(buttonTextType));
        CustomUIConfig customUIConfig = CustomUiManager.createConfig(buttonTextType, buttonTextContent);
        if (customUIConfig.isValid()) {
            return customUIConfig.getErrMsg();
        }
        return customUIConfig.getErrMsg();
    }

    public boolean isAntChannel() {
        // Compares against the channel, which defaults to "ant" until setBizChannel changes it.
        return bizChannel.equals("ant");
    }

    public AndroidDocConfig getDocConfig() {
        if (this.protocol != null && this.protocol.protocolContent != null) {
            AndroidDocConfig docConfig = this.protocol.protocolContent.docConfig;
            if (docConfig != null) {
                return docConfig;
            }
        }
        return null;
    }

    public void setVerifyType(String verifyType) {
        this.verifyType = verifyType;
    }

    public AndroidClientConfig getAndroidClientConfig() {
        if (this.protocol != null && this.protocol.protocolContent != null) {
            return this.protocol.protocolContent.androidClientConfig;
        }
        return null;
    }

    public void setLivenessFragmentClass(Class<? extends IDTFragment> livenessFragmentClass) {
        this.livenessFragmentClass = livenessFragmentClass;
        if (livenessFragmentClass != null) {
            RecordService.getInstance().recordEvent(2, "customContent", "type", "liveness", "msg", livenessFragmentClass.getName());
        }

    }

    public String getStage() {
        if (TextUtils.isEmpty(stage)) {
            stage = "init";
        }

        return stage;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setCertifyId(String certifyId) {
        this.certifyId = certifyId;
    }

    public String getBizId() {
        return this.bizId;
    }

    public boolean getUploadOnly() {
        return this.uploadOnly;
    }

    public boolean getRecordVideo() {
        return this.recordVideo;
    }

    public FaceVerifyManager setOcrCallback(IOcrResultCallback ocrCallback) {
        this.ocrCallback = ocrCallback;
        return this;
    }

    public NavigatePage getNavigatePage() {
        NavigatePage navigatePage = null;
        // The solution config's navigation page wins. The client config's page is used only when
        // the first is absent.
        if (this.protocol != null && this.protocol.protocolContent != null) {
            if (this.protocol.protocolContent.solutionConfig != null) {
                navigatePage = this.protocol.protocolContent.solutionConfig.navi;
            }

            AndroidClientConfig androidClientConfig = this.protocol.protocolContent.androidClientConfig;
            if (navigatePage == null && androidClientConfig != null) {
                navigatePage = androidClientConfig.getNavi();
            }
        }

        return navigatePage;
    }

    public boolean getCompatMode() {
        return this.compatMode;
    }

    /**
     * Callbacks, fragments, ids, params, cached flags and the OSS config are cleared. The
     * protocol, network environment, channel, bucket name, frame and retry counts, and the
     * offline, upload-only and compat flags are kept, so they carry into the next session unless
     * set again.
     */
    public void reset() {
        this.flowCheck = null;
        this.ocrCallback = null;
        this.resultCallback = null;
        this.uiListener = null;
        this.generatedId = null;
        this.extraParams = null;
        this.loadingFragmentClass = null;
        this.livenessFragmentClass = null;
        this.wishConfig = null;

        //wish清空之前的定制预留
        CustomUiManager.reset();

        this.params.clear();
        // A failure while clearing the weak reference is swallowed so the rest of reset still
        // runs.
        try {
            if (this.activityRef != null) {
                this.activityRef.clear();
            }
        } catch (Throwable throwable) {
        }

        ClientConfigUtil.ooo0oo00oo();

        this.localVerify = false;
        this.recordVideo = false;
        // Set to an empty string rather than null. After reset, reportExpiredCertify treats any
        // non-empty incoming id as expired, because it cannot match "".
        this.certifyId = "";
        // Back to -1, so isNearFarLiveness reads the algorithm config again.
        this.nearFarState = -1;
        this.expiresAt = -1;
        this.bizNo = null;
        this.stage = "";
        this.clientVersion = "0";
        this.platformCode = "0";
        this.verifyType = "0";
        this.startTime = 0L;

        this.ossConfig = null;
    }

    public boolean isNearFarLiveness() {
        // The result is cached only after the algorithm section is found. Without a config or
        // algorithm object, the state stays -1, the answer is false and the lookup repeats on the
        // next call. For example, a liveness_combination array containing "NearFarLiveness" sets
        // 1, and any other array or a missing array sets 0.
        if (nearFarState == -1) {
            AndroidClientConfig androidClientConfig = FaceVerifyManager.getInstance().getAndroidClientConfig();
            if (androidClientConfig != null) {
                JSONObject algorithm = androidClientConfig.getAlgorithm();
                if (algorithm != null) {
                    JSONArray jsonArray = algorithm.getJSONArray("liveness_combination");
                    if (jsonArray != null && jsonArray.contains("NearFarLiveness")) {
                        nearFarState = 1;
                    } else {
                        nearFarState = 0;
                    }
                }
            }
        }
        return nearFarState == 1;
    }

    public boolean isSpecialUi() {
        AndroidClientConfig androidClientConfig = getAndroidClientConfig();
        if (androidClientConfig != null) {
            int ui = androidClientConfig.getUi();
            // True only when the client config's ui value equals 993.
            if (ui == 993) {
                return true;
            }
        }

        return false;
    }

    public void putParam(String key, String value) {
        // Null keys are skipped; null values are stored, and getParam returns them as null.
        if (key != null) {
            this.params.put(key, value);
        }
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getResultMsg() {
        return this.resultMsg;
    }

    public void setBizNo(String bizNo) {
        this.bizNo = bizNo;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setProtocol(Protocol protocol) {
        //先清空过期时间
        this.expiresAt = -1;

        this.protocol = protocol;
        if (protocol != null && protocol.protocolContent != null) {
            // A non-empty client config token wins; otherwise the protocol's top-level token is
            // used even if it is empty. With no protocol or content, info_cache keeps its previous
            // value.
            if (protocol.protocolContent.androidClientConfig != null && !TextUtils.isEmpty(protocol.protocolContent.androidClientConfig.token)) {
                FaceDataFrameInfo.info_cache = this.protocol.protocolContent.androidClientConfig.token;
            } else {
                FaceDataFrameInfo.info_cache = this.protocol.protocolContent.token;
            }
        }

        //根据配置设置简化检测
        this.applySimpleFlags();

    }

    public void setRecordVideo(boolean needRecordVideo) {
        this.recordVideo = needRecordVideo;
    }

    public void reportError(final String errorCode, final String errMsg) {
        // Z1040 also hands the application context to ErrorContextHandler before the code is
        // recorded.
        if ("Z1040".equals(errorCode)) {
            ErrorContextHandler.handle(FaceVerifyManager.getInstance().getAppContext());
        }
        RecordService.getInstance().recordEvent(2, "sendErrorCode", "errCode", errorCode);
        // When file logging is off, the recorded events are flushed at once so the error code is
        // not lost on exit.
        if (!RecordService.NEED_FILE_LOG) {
            RecordService.getInstance().flush(true);
        }
        // The callback always runs on the main thread. From another thread it is posted, and it
        // reads resultCallback when it runs, so a reset in between means nothing is delivered.
        if (Looper.getMainLooper() != Looper.myLooper()) { //如果当前线程不是主线程
            new Handler(Looper.getMainLooper()).post(new Runnable() { //切换到主线程回调
                @Override
                public void run() {
                    if (resultCallback != null) {
                        resultCallback.sendResAndExit(errorCode, errMsg);
                    }
                }
            });
        } else {
            if (resultCallback != null) {
                resultCallback.sendResAndExit(errorCode, errMsg);
            }
        }

    }

    public Class<? extends IDTFragment> getLivenessFragmentClass() {
        return livenessFragmentClass;
    }

    public FaceVerifyManager setGeneratedId(String generatedId) {
        this.generatedId = generatedId;
        return this;
    }

    public IOcrResultCallback getOcrCallback() {
        return ocrCallback;
    }

    public String getSuitableType() {
        AndroidClientConfig config = this.getAndroidClientConfig();
        // "0" is returned when there is no client config, no suitable map or no suitableType key.
        if (config != null && config.suitable != null && config.suitable.containsKey("suitableType")) {
            return config.suitable.get("suitableType");
        } else {
            return "0";
        }
    }

    public boolean isNfc() {
        if (this.protocol != null && this.protocol.protocolContent != null && this.protocol.protocolContent.docConfig != null) {
            // True only when the document config's coll opType is exactly "NFC", case-sensitive.
            return this.protocol.protocolContent.docConfig.getColl() != null && "NFC".equals(this.protocol.protocolContent.docConfig.getColl().opType);
        }
        return false;
    }

    public String getVerifyType() {
        return this.verifyType;
    }

    public void setFrameCount(int frameCount) {
        // Non-positive values are ignored and the previous count stays.
        if (frameCount > 0) {
            this.frameCount = frameCount;
        }
    }

    public void applySimpleFlags() {
        // Detection is on by default, including when there is no client config or no simpleFlags.
        // It is turned off only when simpleFlags has an "enable" key whose boolean value is false.
        AndroidClientConfig config = getAndroidClientConfig();
        if (config == null) {
            SgomInfoManager.setSimpleFlagsDetect(true);
            return;
        }

        JSONObject simpleFlags = config.getSimpleFlags();
        if (simpleFlags != null && simpleFlags.containsKey("enable")) {
            boolean enable = simpleFlags.getBooleanValue("enable");
            if (!enable) {
                SgomInfoManager.setSimpleFlagsDetect(false);
                return;
            }
        }

        SgomInfoManager.setSimpleFlagsDetect(true);

    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setBizChannel(String bizChannel) {
        // After each change, RecordService is asked to reset its log file path.
        this.bizChannel = bizChannel;
        RecordService.getInstance().resetLogFilePath();
    }

    public String getParam(String key) {
        return this.params.get(key);
    }

    public boolean reportExpiredCertify(String certifyId, String actionName, long cost, String errMsg) {
        // An id counts as expired only when it is non-empty and differs, ignoring case, from the
        // current certifyId. For example, with current "abc", "ABC" is not expired and "abd" is
        // expired; an empty or null incoming id is never expired.
        boolean isExpired = !TextUtils.isEmpty(certifyId) && !certifyId.equalsIgnoreCase(this.getCertifyId());
        if (isExpired) {
            // Logged at level 4 with the action, the cost as a string and the error message, or
            // "NULL" when it is empty.
            RecordService.getInstance().recordEvent(4, "expiredCertification", "certifyId", certifyId, "actionName", actionName, "cost", String.valueOf(cost), "errMsg", TextUtils.isEmpty(errMsg) ? "NULL" : errMsg);
        }

        return isExpired;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }


    public String getSessionId() {
        return this.sessionId;
    }

    public JSONObject getExtraParams() {
        return this.extraParams;
    }

    public FaceVerifyManager setResultCallback(IVerifyResultCallBack resultCallback) {
        this.resultCallback = resultCallback;
        return this;
    }

    public AndroidDocConfig getDocConfigDirect() {
        if (this.protocol != null && this.protocol.protocolContent != null) {
            return this.protocol.protocolContent.docConfig;
        }

        return null;
    }

    public NetworkEnv getNetworkEnv() {
        return networkEnv;
    }

    public ProtocolContent getProtocolContent() {
        return this.protocol != null ? this.protocol.protocolContent : null;
    }

    public boolean isUseOssAsPossible() {
        return this.ossConfig != null && this.ossConfig.useOSSAsPossible;
    }

    public void setOfflineOnly(boolean offlineOnly) {
        this.offlineOnly = offlineOnly;
    }

    public OSSConfig getDtOssConfig() {
        if (this.protocol != null && this.protocol.protocolContent != null) {
            return this.protocol.protocolContent.dtOSSConfig;
        }

        return null;
    }

    public void setUploadOnly(boolean uploadOnly) {
        this.uploadOnly = uploadOnly;
    }

    public String appendGuardToken() {
        // The token is reloaded for the current certifyId on each call.
        String token = getToken();
        if (!TextUtils.isEmpty(guardParams)) {
            // When guardParams parses as a JSON object, guardToken is set to the token and the
            // object is written back as a string. Any failure leaves guardParams unchanged, and
            // the token is returned either way.
            try {
                JSONObject jsonObject = JSON.parseObject(guardParams);
                jsonObject.put("guardToken", token);
                guardParams = jsonObject.toJSONString();
            } catch (Throwable throwable) {
            }

        }
        return token;
    }

    public FaceVerifyManager setFlowCheck(IFlowCheck flowCheck) {
        this.flowCheck = flowCheck;
        return this;
    }

    public WishConfig getWishConfig() {
        return this.wishConfig;
    }

    public Context getActivityContext() {
        return activityRef != null ? activityRef.get() : null;
    }

    public void setUiListener(IDTUIListener uiListener) {
        this.uiListener = uiListener;
    }

    public boolean isOffline() {
        // Either the offline-only flag or local verification makes the session offline.
        return this.offlineOnly || this.isLocalVerify();
    }

    public void setDefaultFragmentClass(Class<? extends IDTFragment> defaultFragmentClass) {
        this.defaultFragmentClass = defaultFragmentClass;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public boolean getDisableRetry() {
        return this.disableRetry;
    }

    public void setNetworkEnv(NetworkEnv networkEnv) {
        this.networkEnv = networkEnv;
    }

    public void setCallbackClass(Class callbackClass) {
        this.callbackClass = callbackClass;
    }

    public void setStartTime(long startTime) {
        // Only the first call after construction or reset takes effect; later calls are ignored
        // until startTime is zero again.
        if (this.startTime == 0) {
            this.startTime = startTime;
        }
    }

    public void setSuitableType(String suitableType) {
        // Writes into the current protocol's client config, so the value is lost when setProtocol
        // installs a new protocol. With no client config, nothing is stored.
        AndroidClientConfig config = this.getAndroidClientConfig();
        if (config != null) {
            config.suitable.put("suitableType", suitableType);
        }
    }

    public void setDisableRetry(boolean disableRetry) {
        this.disableRetry = disableRetry;
    }

    public void setCompatMode(boolean compatMode) {
        this.compatMode = compatMode;
    }

    public Class<? extends IDTFragment> getFragmentClass() {
        return fragmentClass;
    }

    public FaceVerifyManager setLocalVerify(boolean localVerify) {
        this.localVerify = localVerify;
        return this;
    }

    public Class<? extends IDTLoadingFragment> getLoadingFragmentClass() {
        return loadingFragmentClass;
    }

    /**
     * 获取Token并刷新缓存
     */
    public String getToken() {
        // loadToken already updates cachedToken; the assignment here stores the same value.
        this.cachedToken = this.loadToken();
        return this.cachedToken;
    }

    /**
     * 根据错误码获取错误提示
     */
    public String getErrorMessage(String errorCode) {
        // The errorCode must be non-null. A "VerifyError|" prefix is removed first, so
        // "VerifyError|E1" is looked up as "E1".
        if (errorCode.startsWith("VerifyError|")) {
            errorCode = errorCode.replace("VerifyError|", "");
        }
        // Messages set through putParam take precedence over the bundled table.
        String errorMsg = FaceVerifyManager.getInstance().getParam(errorCode);
        if (!TextUtils.isEmpty(errorMsg)) {
            return errorMsg;
        } else {
            try {
                Context context = this.appContext;
                // On each lookup not answered by params, the asset table is opened and parsed
                // again.
                InputStream inputStream = context.getResources().getAssets().open("dtf_code_config.json");
                String codeConfigs = StreamUtil.readString(inputStream);
                JSONObject jsonObject = JSON.parseObject(codeConfigs);
                // The exact code is tried before the code with "-Android" appended. Either match
                // appends the bare code in brackets to the message.
                if (jsonObject.containsKey(errorCode)) {
                    errorMsg = jsonObject.getString(errorCode) + "（" + errorCode + ")";
                } else if (jsonObject.containsKey(errorCode + "-Android")) {
                    errorMsg = jsonObject.getString(errorCode + "-Android") + "（" + errorCode + ")";
                } else {
                    // 错误配置未找到
                    RecordService.getInstance().recordEvent(4, "errConfigParseError", "msg", errorCode + "'s reason is not exist.");
                }
            } catch (Throwable throwable) {
            }
        }
        // When nothing matches, or the asset cannot be read or parsed, the result is the params
        // value, which is null or empty.
        return errorMsg;
    }

    public FaceVerifyManager setAppContext(Context appContext) {
        // Only the first non-null context is kept, stored as its application context; later calls
        // leave it unchanged.
        if (this.appContext == null) {
            if (appContext != null) {
                this.appContext = appContext.getApplicationContext();
            }
        }
        return this;
    }

    public String getGuardParams() {
        // Refreshes guardToken first, so the returned JSON carries the latest token when
        // guardParams is valid JSON.
        this.appendGuardToken();
        return this.guardParams;
    }

    public int getFrameCount() {
        return this.frameCount;
    }

    public boolean isLocalVerify() {
        return this.localVerify;
    }

    public boolean hasOcrAction() {
        //协议的SDK动作中是否包含OCR
        AndroidClientConfig clientConfig = getAndroidClientConfig();
        if (clientConfig == null) {
            return false;
        }
        // Action names match "ocr" in any letter case; an empty or missing list gives false.
        ArrayList<SDKAction> actionList = clientConfig.getSdkActionList();
        if (actionList != null && actionList.size() > 0) {
            for (SDKAction sdkAction : actionList) {
                if ("ocr".equalsIgnoreCase(sdkAction.actionName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 优先返回已设置的OSS配置，否则取协议中的OSS配置
     */
    public OSSConfig getOssConfigOrDefault() {
        // An explicitly set config wins; its bucket name was already copied by setOssConfig.
        if (this.ossConfig != null) {
            return ossConfig;
        }
        OSSConfig dtOssConfig = getDtOssConfig();
        if (dtOssConfig != null) {
            //同步bucket名称
            bucketName = dtOssConfig.BucketName;
        }
        return dtOssConfig;
    }

    /**
     * 获取用户设置的UI监听
     */
    public IDTUIListener getIUserUiResultCallBack() {
        return this.uiListener;
    }

    /**
     * 根据上传配置更新是否加密
     */
    public void updateEncryptEnabled() {
        AndroidClientConfig config = getAndroidClientConfig();
        // Without a client config or upload section, the flag keeps its current value.
        if (config != null && config.getUpload() != null) {
            encryptEnabled = !config.getUpload().encryptionDegrade;
        }
    }


}
