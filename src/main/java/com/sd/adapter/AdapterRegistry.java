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

/**
 * Adapters keyed by name. Each getter casts to the type the caller expects, so a key registered
 * with a different type throws ClassCastException.
 */
public class AdapterRegistry {

    /**
     * ConcurrentHashMap rejects null keys and values. A null name or adapter throws
     * NullPointerException in register and in the lookups.
     */
    private final ConcurrentHashMap adapters = new ConcurrentHashMap<String, AdapterBase>() {
    };

    String getInstanceMethod = "getInstance";

    public void register(String clazz, AdapterBase bridge) {
        adapters.put(clazz, bridge);

    }

    public AnalyticsAdapter getBridge(String className) {
        if (adapters.containsKey(className)) {
            return (AnalyticsAdapter) adapters.get(className);
        }
        return null;
    }

    /**
     * True only when the static getInstance call on the location manager yields an instance.
     */
    public boolean hasLocation() {
        return JsonUtils.callStatic("com.sd.location.SDLocationMgr", getInstanceMethod) != null;
    }

    public SDAdBase getAdBase(String className) {
        if (adapters.containsKey(className)) {
            return (SDAdBase) adapters.get(className);
        }
        return null;
    }

    public AdapterBase getSdkAdapter(String adapterName) {
        if (adapters.containsKey(adapterName)) {
            return (AdapterBase) adapters.get(adapterName);
        }
        return null;
    }


    /**
     * Returns the live map, not a copy. Writes through it change the registry.
     */
    public Map getAdapterMap() {
        return adapters;
    }

    /**
     * The adapter is cached after the first non-null lookup. A null result is looked up again on
     * the next call.
     */
    public RemoteConfigAdapter getFirebase() {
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

    /**
     * The Google entry wins when both are registered, and payType is set to 2 or 3 to match. Once
     * found, the adapter is cached and later registrations are ignored.
     */
    public BasePayManager getPayAdapter() {
        if (null == payAdapter) {
            String pay_google = "sd_google_pay";
            String pay_amazon = "sd_amazon_appstrore";
            if (adapters.containsKey(pay_google)) {
                payAdapter = (BasePayManager) adapters.get(pay_google);
                payAdapter.payType = 2;
            } else if (adapters.containsKey(pay_amazon)) {
                payAdapter = (BasePayManager) adapters.get(pay_amazon);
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
     * Stored under "sd_localNotification" only when an instance comes back, so getSdkAdapter can
     * find it later.
     */
    public void initLocalNotification() {
        AdapterBase push_adapter = JsonUtils.callStatic("com.push.service.LocalNotification", getInstanceMethod);
        if (null != push_adapter) {
            adapters.put("sd_localNotification", push_adapter);
        }
    }

    private boolean initialized = false;
    private final Set<AdapterBase> started = new HashSet<>();

    public AdapterBase getAdapter(String adapterName) {
        return getSdkAdapter(adapterName);
    }

    public AdapterBase getComponent(String adapterName) {
        return getSdkAdapter(adapterName);
    }

    public AdapterBase find(String adapterName) {
        return getSdkAdapter(adapterName);
    }

    public AdapterBase get(String adapterName) {
        return getSdkAdapter(adapterName);
    }

    public SDAdBase findComponent(String className) {
        return getAdBase(className);
    }

    public SDAdBase findAdBase(String className) {
        return getAdBase(className);
    }

    public BasePayManager getPayManager() {
        return getPayAdapter();
    }

    public Map getAdapters() {
        return getAdapterMap();
    }

    public RemoteConfigAdapter getRemoteConfig() {
        return getFirebase();
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Message 1000, a second after start: looks up the optional modules once.
     */
    public void handleInitTimeout() {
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
        for (Object adapter : adapters.values()) {
            if (started.add((AdapterBase) adapter)) {
                ((AdapterBase) adapter).initInternalLibraryHasExecution();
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
