/*
 * Tests SpeechCredentialManager against a local SpeechApiServer started for each test on a free
 * port, whose address is passed in through the speech.api.domain system property. The call helper
 * turns each callback-based operation into a blocking call that waits up to 10 seconds and returns
 * the callback's string. Tests check that fetched credentials and tokens are cached encrypted in
 * KeyValueStore and that a valid cache saves a server hit. They also check that an expired or
 * unreadable cache leads to a new request, and that a failed request yields null.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import speechserver.SpeechApiServer;

@RunWith(RobolectricTestRunner.class)
public class SpeechCredentialManagerTest {
    private final SpeechCredentialManager manager = SpeechCredentialManager.getInstance();
    private final Context context = ContextHolder.getInstance().getContext();
    private final KeyValueStore store = KeyValueStore.getInstance();
    private SpeechApiServer server;
    private String domain;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and the real port is read back to build the
        // domain.
        server = new SpeechApiServer(0);
        domain = "http://127.0.0.1:" + server.http.getAddress().getPort();
        // The manager reads the domain from this property, so its requests go to the local server.
        System.setProperty("speech.api.domain", domain);
    }

    @After
    public void tearDown() {
        // Stops at once and frees the port before the next test.
        server.http.stop(0);
    }

    private static String call(Consumer<DataCallback> op) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the lambda pass its result back out.
        String[] result = new String[1];
        op.accept(r -> {
            result[0] = r;
            done.countDown();
        });
        // Fails the test instead of hanging if the callback does not arrive within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    private String loadSts() throws InterruptedException {
        return call(cb -> manager.loadStsCredentials(context, cb::onResult));
    }

    private String resolveToken() throws InterruptedException {
        return call(cb -> manager.resolveSpeechToken(context, cb::onResult));
    }

    private int hits(String key) {
        // Number of requests the server received for one API name.
        return server.hits.get(key).get();
    }

    @Test
    public void loadStsCredentialsFetchesThenServesCache() throws Exception {
        JSONObject first = JSONObject.parseObject(loadSts());
        assertTrue(first.getString("ak_id").startsWith("STS."));
        assertEquals("speech-app-key", first.getString("app_key"));
        // The answer combines the fetched credentials with the app key, device id and workspace
        // path. The stored ticket decrypts to the server's answer, whose stsToken matches.
        assertEquals(store.getString("device_id", ""), first.getString("device_id"));
        assertEquals(SpeechUtils.getWorkspacePath(context), first.getString("workspace"));
        String ticket = store.getString("tts_ticket", "");
        assertEquals(first.getString("sts_token"), JSONObject.parseObject(manager.deviceInfo.decrypt(ticket)).getString("stsToken"));

        // The second load is served from the ticket, so the server saw only one credentials
        // request.
        assertEquals(first, JSONObject.parseObject(loadSts()));
        assertEquals(1, hits("TTS_GET_CREDENTIALS"));
    }

    @Test
    public void resolveSpeechTokenFetchesThenServesCache() throws Exception {
        JSONObject first = JSONObject.parseObject(resolveToken());
        // The server issues 32-character tokens, and the stored copy decrypts to the same token.
        assertEquals(32, first.getString("token").length());
        assertEquals(first.getString("token"), JSONObject.parseObject(manager.deviceInfo.decrypt(store.getString("speech_token", ""))).getString("token"));

        assertEquals(first, JSONObject.parseObject(resolveToken()));
        assertEquals(1, hits("NLS_GET_TOKEN"));
    }

    @Test
    public void fetchRequestCountCountsTheScene() throws Exception {
        // The server counts each call, so the count rises from 1 to 2.
        assertEquals(1, JSONObject.parseObject(call(manager::fetchRequestCount)).getIntValue("count"));
        assertEquals(2, JSONObject.parseObject(call(manager::fetchRequestCount)).getIntValue("count"));
    }

    @Test
    public void fetchSpeechTokenGivesFreshToken() throws Exception {
        String first = JSONObject.parseObject(call(manager::fetchSpeechToken)).getString("token");
        assertEquals(32, first.length());
        // fetchSpeechToken ignores the cache: two calls return two different tokens.
        assertNotEquals(first, JSONObject.parseObject(call(manager::fetchSpeechToken)).getString("token"));
    }

    @Test
    public void isStillValidKeepsA300SecondMargin() {
        long now = System.currentTimeMillis() / 1000;
        // A credential is valid only with more than 300 seconds left: 310 passes and 290 fails.
        assertTrue(manager.isStillValid(now + 310));
        assertFalse(manager.isStillValid(now + 290));
    }

    @Test
    public void credentialsAreValidatedOnParse() {
        SpeechCredentialManager.StsCredentials creds = SpeechCredentialManager.StsCredentials.parse(
                "{\"stsAccessKeyId\":\"a\",\"stsAccessKeySecret\":\"b\",\"stsToken\":\"c\",\"expiration\":\"2030-01-01T00:00:00Z\"}");
        assertFalse(creds.isInvalid());
        // expiration is parsed to epoch seconds: 2030-01-01T00:00:00Z gives 1893456000.
        assertEquals(1893456000L, creds.expireTime);
        // Credentials missing the secret and the expiry are invalid, and text that is not JSON
        // gives null.
        assertTrue(SpeechCredentialManager.StsCredentials.parse("{\"stsAccessKeyId\":\"a\",\"stsToken\":\"c\"}").isInvalid());
        assertNull(SpeechCredentialManager.StsCredentials.parse("not json"));

        // A token needs an expireTime to be valid, and empty text parses to null.
        assertFalse(SpeechCredentialManager.SpeechToken.parse("{\"token\":\"t\",\"expireTime\":5}").isInvalid());
        assertTrue(SpeechCredentialManager.SpeechToken.parse("{\"token\":\"t\"}").isInvalid());
        assertNull(SpeechCredentialManager.SpeechToken.parse(""));
    }

    @Test
    public void expiredOrUnreadableCacheFetchesAgain() throws Exception {
        // 100 seconds ahead falls inside the 300-second margin, so these cached entries count as
        // expired.
        long soon = System.currentTimeMillis() / 1000 + 100;
        manager.saveTtsTicket(manager.deviceInfo.encrypt("{\"stsAccessKeyId\":\"old\",\"stsAccessKeySecret\":\"b\",\"stsToken\":\"c\",\"expiration\":\""
                + java.time.Instant.ofEpochSecond(soon) + "\"}"));
        assertNotEquals("old", JSONObject.parseObject(loadSts()).getString("ak_id"));
        // A ticket that cannot be decrypted is also fetched again, which with the expired one
        // makes two server hits.
        manager.saveTtsTicket("unreadable");
        assertNotNull(loadSts());
        assertEquals(2, hits("TTS_GET_CREDENTIALS"));

        manager.saveSpeechToken(manager.deviceInfo.encrypt("{\"token\":\"old\",\"expireTime\":" + soon + "}"));
        assertNotEquals("old", JSONObject.parseObject(resolveToken()).getString("token"));
        manager.saveSpeechToken("unreadable");
        assertNotNull(resolveToken());
        assertEquals(2, hits("NLS_GET_TOKEN"));
    }

    @Test
    public void failedRequestsGiveNull() throws Exception {
        // Answers 200 but with code 0, which must still count as a failure.
        server.http.createContext("/fail", exchange -> {
            byte[] bytes = "{\"code\":0,\"msg\":\"denied\"}".getBytes();
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        // No such path (404), an answer with code 0, no server.
        for (String down : new String[] {domain + "/none", domain + "/fail", "http://127.0.0.1:1"}) {
            // Each failure case, a 404, a code-0 answer and a refused connection, must give null
            // from all four operations.
            System.setProperty("speech.api.domain", down);
            assertNull(loadSts());
            assertNull(resolveToken());
            assertNull(call(manager::fetchRequestCount));
            assertNull(call(manager::fetchSpeechToken));
        }
        // No failed request leaves anything in the store.
        assertEquals("", store.getString("tts_ticket", ""));
        assertEquals("", store.getString("speech_token", ""));
    }
}
