package services;

import android.content.Context;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import logging.Logger;

/**
 * The SDK's settings, read from the config asset under the code's own keys. Keys stay tokens:
 * decode hands its input back unchanged.
 */
public class ConfigStore {
    static final String ASSET = "sd_config.json";
    private JSONObject params;

    public String decode(String token) {
        return token;
    }

    public synchronized JSONObject getParams() {
        if (params == null) {
            refresh();
        }
        return params;
    }

    public JSONObject getAdSceneObject() {
        JSONObject p = getParams();
        return p == null ? null : p.getJSONObject("aa8d186eba2692bd5ebcb713d16052f0");
    }

    /**
     * Reads the asset again; without a context or asset the store stays empty.
     */
    public synchronized void refresh() {
        Context context = ServiceLocator.getLaunchActivity().getActivity();
        if (context == null) {
            return;
        }
        try (InputStream in = context.getAssets().open(ASSET)) {
            params = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger.exception("sd_common", e);
        }
    }

    public String getString(String key) {
        JSONObject p = getParams();
        String value = p == null ? null : p.getString(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        JSONObject p = getParams();
        return p != null && p.getBooleanValue(key);
    }

    public int getInt(String key) {
        JSONObject p = getParams();
        return p == null ? 0 : p.getIntValue(key);
    }
}
