/*
 * Exercises the FaceVerifyManager singleton. setUp clears its static instance and CustomUiManager,
 * and records each result callback in got as "code|message|onMainThread". The set helper builds a
 * Protocol from JSON, placing its first argument inside androidClientConfig and appending the
 * second as further protocolContent fields, then passes it to setProtocol. Several tests read what
 * setProtocol derived: expiry, frame count, liveness and UI flags, and the token placed in the
 * face engine's static fields. Others cover error reporting and its switch to the main thread,
 * error messages, token and guard params, custom UI checks, certify-id checks, context fallback
 * and what reset keeps.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alipay.zoloz.toyger.SgomInfoManager;
import com.alipay.zoloz.toyger.blob.FaceDataFrameInfo;
import com.dtf.face.api.IDTFragment;
import com.dtf.face.config.ProtocolContent;
import com.dtf.face.config.Protocol;
import com.dtf.face.config.WishConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceVerifyManagerTest {
    static class F implements IDTFragment {
    }

    FaceVerifyManager m;
    /**
     * Each entry ends with whether the callback ran on the main looper, so tests can see where a
     * report was delivered.
     */
    List<String> got = new ArrayList<>();
    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clearing the static instance makes getInstance build a fresh manager, so no state
        // carries over between tests.
        FaceVerifyManager.instance = null;
        m = FaceVerifyManager.getInstance();
        m.setResultCallback((c, s) -> got.add(c + "|" + s + "|" + (Looper.myLooper() == Looper.getMainLooper())));
        CustomUiManager.reset();
    }

    Protocol set(String clientConfig, String rest) {
        // fastjson accepts the unquoted keys and single quotes used here. rest must be empty or
        // start with a comma, because it is spliced in beside androidClientConfig.
        Protocol p = JSON.parseObject("{protocolContent:{androidClientConfig:" + clientConfig + rest + "}}", Protocol.class);
        m.setProtocol(p);
        return p;
    }

    @Test
    public void f1Protocol() {
        ProtocolContent c = set("{token:'ct',simple_flags:{enable:false},sceneEnv:{sysTime:'1700000000000'},"
                + "coll:{captureFrameLimit:25},algorithm:{liveness_combination:['NearFarLiveness']},ui:993,"
                + "sdkActionList:[{actionName:'OCR'}],upload:{encryptionDegrade:true},suitable:{suitableType:'2'},navi:{}}",
                ",token:'pt',solutionConfig:{navi:{}},docConfig:{coll:{opType:'NFC'}},dtOSSConfig:{BucketName:'b'}").protocolContent;
        // The client config's token ct takes precedence over the protocol-level pt.
        assertEquals("ct", FaceDataFrameInfo.info_cache);
        assertFalse(SgomInfoManager.simpleFlagsDetect);
        // sysTime is in milliseconds: 1700000000000 / 1000 + 900 gives the expiry in seconds.
        assertEquals(1700000000L + 900, m.getExpiresAt());
        assertEquals(25, m.getCaptureFrameCount());
        // ui:993 makes isSpecialUi true here, while ui:1 in f1Defaults does not.
        assertTrue(m.isNearFarLiveness() && m.isSpecialUi() && m.hasOcrAction() && m.isNfc());
        assertSame(c.solutionConfig.navi, m.getNavigatePage());
        assertEquals("2", m.getSuitableType());
        m.setSuitableType("3");
        assertEquals("3", m.getSuitableType());
        m.updateEncryptEnabled();
        // upload.encryptionDegrade set to true turns encryption off once updateEncryptEnabled
        // runs.
        assertFalse(m.getEncryptEnabled());
        assertSame(c.dtOSSConfig, m.getOssConfigOrDefault());
        assertEquals("b", m.getBucketName());
        assertSame(c.docConfig, m.getDocConfig());
    }

    @Test
    public void f1Defaults() {
        SgomInfoManager.setSimpleFlagsDetect(false);
        // An empty client token falls back to the protocol token pt, and lower-case nfc does not
        // count as NFC.
        ProtocolContent c = set("{token:'',simple_flags:{enable:true},ui:1,navi:{},algorithm:{}}", ",token:'pt',docConfig:{coll:{opType:'nfc'}}").protocolContent;
        assertEquals("pt", FaceDataFrameInfo.info_cache);
        assertTrue(SgomInfoManager.simpleFlagsDetect);
        // With no solutionConfig, the navigate page comes from the client config's navi.
        assertSame(c.androidClientConfig.getNavi(), m.getNavigatePage());
        assertFalse(m.isNearFarLiveness() || m.isSpecialUi() || m.hasOcrAction() || m.isNfc());
        // Defaults: suitable type "0", an expiry of -1 when there is no sysTime, and 30 frames
        // when there is no limit.
        assertEquals("0", m.getSuitableType());
        assertEquals(-1, m.getExpiresAt());
        assertEquals(30, m.getCaptureFrameCount());
        m.updateEncryptEnabled();
        assertTrue(m.getEncryptEnabled());
        assertNull(m.getOssConfigOrDefault());
        m.setProtocol(null);
        // A null protocol leaves the cached token unchanged.
        assertEquals("pt", FaceDataFrameInfo.info_cache);
    }

    @Test
    public void expiryAndFrameEdges() {
        // Pairs of sysTime and expected expiry: 0 and an unparsable value both give -1, and 60000
        // ms gives 60 + 900 = 960.
        String[][] cases = {{"0", "-1"}, {"x", "-1"}, {"60000", "960"}};
        for (String[] e : cases) {
            set("{sceneEnv:{sysTime:'" + e[0] + "'}}", "");
            assertEquals(Long.parseLong(e[1]), m.getExpiresAt());
        }
        // Changing sysTime after setProtocol has no effect until setProtocol runs again, which
        // recomputes the expiry as 120 + 900 = 1020.
        m.getAndroidClientConfig().getSceneEnv().sysTime = "120000";
        assertEquals(960, m.getExpiresAt());
        m.setProtocol(m.protocol);
        assertEquals(1020, m.getExpiresAt());
        set("{coll:{captureFrameLimit:4}}", "");
        // A limit of 4 is raised to 10, and 0 counts as unset and gives 30.
        assertEquals(10, m.getCaptureFrameCount());
        set("{coll:{captureFrameLimit:0}}", "");
        assertEquals(30, m.getCaptureFrameCount());
    }

    @Test
    public void nearFarIsCachedOnceKnown() {
        set("{}", "");
        assertFalse(m.isNearFarLiveness());
        set("{algorithm:{liveness_combination:['NearFarLiveness']}}", "");
        assertTrue(m.isNearFarLiveness());
        set("{algorithm:{}}", "");
        // Once true, the flag stays true even for a protocol without the liveness list; only reset
        // clears it.
        assertTrue(m.isNearFarLiveness());
        m.reset();
        assertFalse(m.isNearFarLiveness());
    }

    @Test
    public void f2ReportErrorOnMainThread() throws Exception {
        m.reportError("E1", "m1");
        // Reported from a worker thread, the callback is posted to the main looper, so got does
        // not change until that looper idles.
        Thread t = new Thread(() -> m.reportError("E2", "m2"));
        t.start();
        t.join();
        assertEquals(List.of("E1|m1|true"), got);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("E1|m1|true", "E2|m2|true"), got);
    }

    @Test
    public void z1040RecordsAppStateFirst() {
        m.reportError("Z1040", "x");
        // With no app context set, Z1040 first produces a Z1045 report with a null message, then
        // its own report, and logs the app's package under RecordService.
        assertEquals(List.of("Z1045|null|true", "Z1040|x|true"), got);
        assertTrue(ShadowLog.getLogsForTag("RecordService").stream().anyMatch(l -> l.msg.startsWith("errorContext package=" + app.getPackageName())));
    }

    @Test
    public void f3ErrorMessages() {
        m.setAppContext(app);
        // A param stored under the code overrides the built-in message.
        m.putParam("Z1040", "mine");
        assertEquals("mine", m.getErrorMessage("Z1040"));
        assertEquals("The app context was not set（Z1045)", m.getErrorMessage("Z1045"));
        // Only the part after | is looked up, so a prefixed code maps to the same text. Unknown
        // codes give null.
        assertEquals("The app context was not set（Z1045)", m.getErrorMessage("VerifyError|Z1045"));
        assertNull(m.getErrorMessage("Q1"));
    }

    @Test
    public void f4Token() {
        TokenStore.saveToken("c1", "tok");
        // loadToken reads the token saved for the current certify id.
        m.setCertifyId("c1");
        assertEquals("tok", m.loadToken());
        m.setCertifyId("c2");
        // getToken keeps returning the token already loaded, even after the certify id changes.
        assertEquals("tok", m.getToken());
        TokenStore.saveToken("c2", "tok2");
        m.setGuardParams("{\"a\":1}");
        // Valid JSON gets a guardToken field taken from the token saved for the current id, while
        // text that is not JSON comes back unchanged.
        assertEquals("tok2", JSON.parseObject(m.getGuardParams()).getString("guardToken"));
        m.setGuardParams("bad");
        assertEquals("bad", m.getGuardParams());
    }

    @Test
    public void f5CustomUi() {
        // null means accepted, and only accepted configs are stored: "Go" for 1 is kept, while
        // empty text and text over MAX_LENGTH are rejected.
        assertNull(m.getCustomUiError(1, "Go"));
        assertNotNull(m.getCustomUiError(2, ""));
        assertNotNull(m.getCustomUiError(3, "x".repeat(CustomUiManager.MAX_LENGTH + 1)));
        assertEquals("Go", CustomUiManager.configs.get(1).content);
        assertNull(CustomUiManager.configs.get(3));
        // A null WishConfig leaves the stored configs in place, while a non-null one clears them.
        m.setWishConfig(null);
        assertEquals("Go", CustomUiManager.configs.get(1).content);
        m.setWishConfig(new WishConfig());
        assertNull(CustomUiManager.configs.get(1));
    }

    @Test
    public void f6CertifyCheck() {
        m.setCertifyId("abc");
        // A case-insensitive match and a null id both count as not expired, while a different id
        // is reported as expired.
        assertFalse(m.checkCertifyExpired("ABC", "a", 1));
        assertFalse(m.checkCertifyExpired(null, "a", 1));
        assertTrue(m.reportExpiredCertify("xyz", "a", 1, "e"));
    }

    @Test
    public void f7AppContextFallsBackAndReportsOnce() {
        // With no app context set, the manager falls back to the application and reports Z1045
        // only on the first call.
        assertSame(app, m.getAppContext());
        m.getAppContext();
        assertEquals(List.of("Z1045|null|true"), got);
        m.setActivityContext(app);
        assertSame(app, m.getActivityContext());
    }

    @Test
    public void resetKeepsWhatItKeeps() {
        TokenStore.saveToken("c1", "tok");
        m.setCertifyId("c1");
        m.getToken();
        m.getAppContext();
        m.putParam("k", "v");
        m.setRetryCount(3);
        m.getCustomUiError(1, "Go");
        set("{}", ",dtOSSConfig:{BucketName:'b'}");
        m.getOssConfigOrDefault();
        String id = m.getGeneratedId();
        // reset clears the certify id, params, custom UI configs and generated id. The loaded
        // token, app context, retry count and OSS config survive it.
        m.reset();
        assertEquals("", m.getCertifyId());
        assertNull(m.getParam("k"));
        assertNull(CustomUiManager.configs.get(1));
        assertNotEquals(id, m.getGeneratedId());
        m.reportError("E", null);
        // got holds a single Z1045 entry for the whole test and nothing for the E report.
        assertEquals(List.of("Z1045|null|true"), got);
        assertEquals("tok", m.getToken());
        assertSame(app, m.appContext);
        assertEquals(3, m.getRetryCount());
        assertEquals("b", m.getBucketName());
    }

    @Test
    public void f8FlowIdsFragmentsChannel() {
        // With no flow check set, tryNextFlow returns false; once one is set, its answer is the
        // result.
        assertFalse(m.tryNextFlow(app, "e", "next", null));
        m.setFlowCheck((ctx, e, next, data) -> "next".equals(next));
        assertTrue(m.tryNextFlow(app, "e", "next", null));
        // The generated id stays the same between calls until reset.
        assertEquals(m.getGeneratedId(), m.getGeneratedId());
        m.setLivenessFragmentClass(F.class);
        assertEquals(F.class, m.getLivenessFragmentClass());
        m.setBizChannel("other");
        // Setting the channel to another value makes isAntChannel false.
        assertFalse(m.isAntChannel());
    }
}
