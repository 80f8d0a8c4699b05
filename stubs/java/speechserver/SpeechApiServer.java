/*
 * Stand-in for the speech API server (the JDK's com.sun.net.httpserver, on 127.0.0.1). It answers
 * the four paths of MultiCloudService with {"code":1,"msg":"success","data":...}, "data" being a
 * JSON text computed per request: fresh STS credentials, a fresh NLS token, the count of requests
 * seen for the body's limitScene, a fresh verify token. Needs no Android classes.
 * Start: main(port); the app finds it through the system property "speech.api.domain".
 */
package speechserver;

import com.alibaba.fastjson.JSONObject;
import com.bailongma.android.multicloud.api.MultiCloudService;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * Registers one loopback HTTP context per API key, each wrapping its computed data as a JSON
 * string inside a success envelope, and starts serving in the constructor. Every request bumps its
 * key's hit counter and, when the body names a limitScene, that scene's counter before the data is
 * built, so the count reply includes the current request: a first call for a scene answers 1.
 */
public class SpeechApiServer {
    public final HttpServer http;
    /** Requests answered, by API key. */
    public final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> scenes = new ConcurrentHashMap<>();

    public SpeechApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        answer("TTS_GET_CREDENTIALS", body -> new JSONObject()
                .fluentPut("stsAccessKeyId", "STS." + random())
                .fluentPut("stsAccessKeySecret", random())
                .fluentPut("stsToken", random())
                .fluentPut("expiration", Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString()));
        answer("NLS_GET_TOKEN", body -> new JSONObject()
                .fluentPut("token", random())
                .fluentPut("expireTime", Instant.now().getEpochSecond() + 3600));
        answer("SPEECH_REQUEST_COUNT", body -> {
            String scene = body.getString("limitScene");
            return new JSONObject().fluentPut("limitScene", scene).fluentPut("count", scene == null ? 0 : scenes.get(scene).get());
        });
        answer("SPEECH_GET_VERIFY", body -> new JSONObject().fluentPut("token", random()));
        http.start();
    }

    public static void main(String[] args) throws IOException {
        SpeechApiServer server = new SpeechApiServer(Integer.parseInt(args[0]));
        System.out.println("Speech API stand-in on http://127.0.0.1:" + server.http.getAddress().getPort());
    }

    private void answer(String key, Function<JSONObject, JSONObject> data) {
        hits.put(key, new AtomicInteger());
        http.createContext(MultiCloudService.PATHS.get(key), exchange -> {
            hits.get(key).incrementAndGet();
            JSONObject body = JSONObject.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (body == null) {
                body = new JSONObject();
            }
            String scene = body.getString("limitScene");
            if (scene != null) {
                scenes.computeIfAbsent(scene, s -> new AtomicInteger()).incrementAndGet();
            }
            JSONObject reply = new JSONObject()
                    .fluentPut("code", 1)
                    .fluentPut("msg", "success")
                    .fluentPut("data", data.apply(body).toJSONString());
            byte[] bytes = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
