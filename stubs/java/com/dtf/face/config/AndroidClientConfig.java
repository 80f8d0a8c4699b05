/*
 * Stand-in for the face SDK's Android client config: scene, capture, algorithm, UI and upload
 * settings of one verification.
 */
package com.dtf.face.config;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain holder of public fields whose getters return them unchanged; only suitable is initialised,
 * to an empty HashMap.
 */
public class AndroidClientConfig {
    public SceneEnv sceneEnv;
    public Coll coll;
    public JSONObject algorithm;
    public int ui;
    public NavigatePage navi;
    public JSONObject simpleFlags;
    public ArrayList<SDKAction> sdkActionList;
    public UploadConfig upload;
    public String token;
    public Map<String, String> suitable = new HashMap<String, String>();

    public SceneEnv getSceneEnv() {
        return sceneEnv;
    }

    public Coll getColl() {
        return coll;
    }

    public JSONObject getAlgorithm() {
        return algorithm;
    }

    public int getUi() {
        return ui;
    }

    public NavigatePage getNavi() {
        return navi;
    }

    public JSONObject getSimpleFlags() {
        return simpleFlags;
    }

    public ArrayList<SDKAction> getSdkActionList() {
        return sdkActionList;
    }

    public UploadConfig getUpload() {
        return upload;
    }
}
