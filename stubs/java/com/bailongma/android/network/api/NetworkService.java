/*
 * Stand-in for the app's network service: sends the described request over HttpURLConnection on a
 * worker thread and calls back there. "aosSign" names the parameters the real gateway signs; that
 * signing is a sign-in service not rebuilt here, so the request goes out unsigned.
 */
package com.bailongma.android.network.api;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkService implements INetworkService {
    private final ExecutorService pool = Executors.newCachedThreadPool();

    @Override
    public void fetch(String requestJson, NetworkCallback callback) {
        pool.execute(() -> callback.onResult(send(JSONObject.parseObject(requestJson))));
    }

    private NetworkResponse send(JSONObject request) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.getString("url")).openConnection();
            conn.setRequestMethod(request.getString("method").toUpperCase(Locale.ROOT));
            JSONObject headers = request.getJSONObject("headers");
            if (headers != null) {
                for (String name : headers.keySet()) {
                    conn.setRequestProperty(name, headers.getString(name));
                }
            }
            JSONObject body = request.getJSONObject("body");
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            try (InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                return new NetworkResponse(status, in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            return new NetworkResponse(-1, String.valueOf(e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
