/*
 * Keeps the SDK adapters by name in a concurrent map and hands them out cast to the role a caller
 * asks for: analytics bridge, ad base, remote config or pay manager. Optional modules are looked
 * up through a static getInstance call, and the local notification module is stored when one is
 * found. Startup runs as timed steps: handleInitTimeout does the module lookups once, and
 * handleDelayedStart and handleDelayedRefresh start each adapter's library a single time, tracked
 * in the started set.
 */
package com.sd.adapter;

import android.app.Activity;

import app.googlepay.BasePayManager;

import com.sd.ad.base.SDAdBase;

import app.analytics.FirebaseAdapter;
import app.analytics.AnalyticsAdapter;
import app.analytics.RemoteConfigAdapter;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.util.JsonUtils;

public class AdapterRegistry {

    private final ConcurrentHashMap<String, AdapterBase> adapters = new ConcurrentHashMap<>();

    String getInstanceMethod = "getInstance";

    /**
     * A second register under the same name replaces the first.
     */
    public void register(String name, AdapterBase adapter) {
        adapters.put(name, adapter);

    }

    /**
     * Like getAdBase and getAdapterByKey, the cast here is unchecked, so an adapter of another
     * type under this name throws ClassCastException, and an unknown name gives null.
     */
    public AnalyticsAdapter getBridge(String className) {
        if (adapters.containsKey(className)) {
            return (AnalyticsAdapter) adapters.get(className);
        }
        return null;
    }

    public boolean hasLocation() {
        // True when the static getInstance call through JsonUtils yields a non-null object.
        return JsonUtils.callStatic("com.sd.location.SDLocationMgr", getInstanceMethod) != null;
    }

    public SDAdBase getAdBase(String className) {
        if (adapters.containsKey(className)) {
            return (SDAdBase) adapters.get(className);
        }
        return null;
    }

    public AdapterBase getAdapter(String adapterName) {
        if (adapters.containsKey(adapterName)) {
            return adapters.get(adapterName);
        }
        return null;
    }


    public Map<String, AdapterBase> getAdapters() {
        return adapters;
    }

    public RemoteConfigAdapter getFirebase() {
        // Cached only once it is found, so while no sd_firebase adapter exists each call looks
        // again.
        if (null == firebaseAdapter) {
            firebaseAdapter = getAdapterByKey("sd_firebase");
        }
        return firebaseAdapter;
    }

    public RemoteConfigAdapter getAdapterByKey(String className) {
        if (adapters.containsKey(className)) {
            return (RemoteConfigAdapter) adapters.get(className);
        }
        return null;
    }

    RemoteConfigAdapter firebaseAdapter;

    public FirebaseAdapter disposeAdapter(String name) {
        if (adapters.containsKey(name)) {
            cast.CastHelper.check(adapters.get(name));
        }
        return null;
    }


    BasePayManager payAdapter;

    public BasePayManager getPayAdapter() {
        // Google Play wins when both are registered, and the chosen manager is tagged with payType
        // 2 for Google or 3 for Amazon and then kept. If neither exists the result is null and the
        // next call looks again.
        if (null == payAdapter) {
            String googlePayKey = "sd_google_pay";
            String amazonPayKey = "sd_amazon_appstrore";
            if (adapters.containsKey(googlePayKey)) {
                payAdapter = (BasePayManager) adapters.get(googlePayKey);
                payAdapter.payType = 2;
            } else if (adapters.containsKey(amazonPayKey)) {
                payAdapter = (BasePayManager) adapters.get(amazonPayKey);
                payAdapter.payType = 3;
            }
        }
        return payAdapter;
    }

    public void onActivity(Activity act) {

    }

    public void initGooglePay() {
        JsonUtils.callStatic("com.sd.google.SDGooglePlayCoreMgr", getInstanceMethod);
    }

    public void initGoogleGames() {
        JsonUtils.callStatic("com.sd.google.GoogleGamesMgr", getInstanceMethod);
    }

    /**
     * Stored under "sd_localNotification" only when an instance comes back, so getAdapter can
     * find it later.
     */
    public void initLocalNotification() {
        AdapterBase pushAdapter = JsonUtils.callStatic("com.push.service.LocalNotification", getInstanceMethod);
        if (null != pushAdapter) {
            adapters.put("sd_localNotification", pushAdapter);
        }
    }

    private boolean initialized = false;
    private final Set<AdapterBase> started = new HashSet<>();

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Message 1000, a second after start: looks up the optional modules once.
     */
    public void handleInitTimeout() {
        // The flag is set before the lookups, so a repeat message does nothing, even if one of the
        // lookups throws.
        if (!initialized) {
            initialized = true;
            initGooglePay();
            initGoogleGames();
            initLocalNotification();
        }
    }

    /**
     * Message 6100, three seconds after start: each registered adapter runs its library start
     * once.
     */
    public void handleDelayedStart() {
        for (AdapterBase adapter : adapters.values()) {
            // add returns false for an adapter already in started, so each instance starts at most
            // once across the delayed start and the refresh.
            if (started.add(adapter)) {
                adapter.initInternalLibraryHasExecution();
            }
        }
    }

    /**
     * Message 6200: starts the adapters registered since.
     */
    public void handleDelayedRefresh() {
        handleDelayedStart();
    }
}
