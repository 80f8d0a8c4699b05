/*
 * Stand-in for the app's multi-cloud config service: maps the speech API keys to paths on one
 * domain, read on each call from the system property "speech.api.domain" (default: the speech API
 * stand-in on this machine, speechserver.SpeechApiServer on port 8090). No Host override is given:
 * the domain names the host.
 */
package com.bailongma.android.multicloud.api;

import com.bailongma.android.multicloud.api.bean.ApiRequestConfig;

import java.util.Map;

public class MultiCloudService implements IMultiCloudService {
    public static final String DOMAIN_PROPERTY = "speech.api.domain";
    public static final String DEFAULT_DOMAIN = "http://127.0.0.1:8090";
    public static final Map<String, String> PATHS = Map.of(
            "NLS_GET_TOKEN", "/speech/nls/token",
            "TTS_GET_CREDENTIALS", "/speech/tts/credentials",
            "SPEECH_REQUEST_COUNT", "/speech/request/count",
            "SPEECH_GET_VERIFY", "/speech/verify");

    @Override
    public ApiRequestConfig getApiRequestConfigByKey(String key) {
        return new ApiRequestConfig(System.getProperty(DOMAIN_PROPERTY, DEFAULT_DOMAIN), PATHS.get(key), null);
    }
}
