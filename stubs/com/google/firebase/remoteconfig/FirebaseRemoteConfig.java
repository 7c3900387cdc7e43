// Stand-in for Firebase Remote Config (its servers cannot be reached from here). Values come from
// the defaults resource the app sets; a fetch finds no server and fails, as it does offline.
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;
    public static final int VALUE_SOURCE_REMOTE = 2;
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp.getInstance();
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Stored but never read here, since no fetch runs; the real class applies these settings to
     * its fetches.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /**
     * Reads a defaults resource: entry elements, each with a key and a value.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        // Parses on the calling thread and returns a finished task; the real class completes it
        // after a background write.
        try (XmlResourceParser parser = FirebaseApp.getInstance().getApplicationContext().getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlResourceParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlResourceParser.TEXT && "value".equals(tag)) {
                    defaults.put(key, parser.getText().trim());
                } else if (event == XmlResourceParser.END_TAG) {
                    tag = null;
                }
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /**
     * Always fails, unlike the real class, which fetches from the server and activates the result.
     */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forException(new FirebaseRemoteConfigException("fetch failed: no server reachable"));
    }

    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    /**
     * No server sends updates, so the listener is kept and never called.
     */
    public void addOnConfigUpdateListener(ConfigUpdateListener listener) {
    }

    public Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (Map.Entry<String, String> e : defaults.entrySet()) {
            all.put(e.getKey(), new FirebaseRemoteConfigValue(e.getValue(), VALUE_SOURCE_DEFAULT));
        }
        return all;
    }

    private FirebaseRemoteConfigValue value(String key) {
        String value = defaults.get(key);
        return value == null ? new FirebaseRemoteConfigValue("", VALUE_SOURCE_STATIC) : new FirebaseRemoteConfigValue(value, VALUE_SOURCE_DEFAULT);
    }

    public String getString(String key) {
        return value(key).asString();
    }

    public long getLong(String key) {
        return value(key).asLong();
    }

    public double getDouble(String key) {
        return value(key).asDouble();
    }
}
