/*
 * Bridges app analytics to DataTowerSender and TimerTracker. Events arrive either through the
 * adapter methods sendBundle and sendEvent, or as SDEvent messages on the CyreLio channel, which
 * onEvent routes by action to tracking, user-property, dynamic-property and timer calls.
 * getInstance creates, registers and caches a shared tracker. flush then runs initialize, which
 * subscribes to the channel, reads the app id and two JSON configs, starts DataTowerInit and gives
 * the SDK an id callback and a dynamic-property provider. Handlers that wrap their work in try
 * blocks log failures under "sd_cyrelio" instead of throwing.
 */
package app.jallato;

import android.os.Bundle;

import com.alibaba.fastjson2.JSON;
import com.sd.event.SDEvent;
import com.sd.util.SDBundle;

import app.analytics.SingularAdapter;

import channel.AnalyticsChannel;
import channel.EventListener;

import java.util.Iterator;

import app.util.StringUtils;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.DataTowerInit;
import sdk.DataTowerSender;
import sdk.TimerTracker;

import services.ServiceLocator;

/**
 * Forwards analytics events and user properties to the CyreLio SDK. User and dynamic properties
 * accumulate in this object, and each flush resends the whole accumulated set.
 */
public class CyreLioTracker extends SingularAdapter implements EventListener {
    /**
     * Cached by getInstance: set on its first call and never cleared.
     */
    private static CyreLioTracker instance = null;
    /**
     * Set-once user data, created on the first userSetOnceBundle call; entries from later bundles
     * are added to it, so each of those calls sends every key gathered so far.
     */
    JSONObject userSetOnceData;
    /**
     * Stays empty until initialize reads a non-empty configured app id; an empty config value
     * keeps the previous id.
     */
    private String appId = "";
    /**
     * Handed out by reference through getDynamicProps, so entries added later by setDynamicProp
     * are present whenever the registered provider is read afterwards.
     */
    private final JSONObject dynamicProps = new JSONObject();
    /**
     * Collects every property put through putUserProp; putting an existing key again replaces its
     * value.
     */
    private final JSONObject userProps = new JSONObject();

    public CyreLioTracker() {
        logVersionName("sd_cyrelio", "com.sd.cyrelio.BuildConfig");
    }

    /**
     * Copies each bundle entry into userProps without flushing, then sends the whole set with one
     * userSet call instead of one call per key; a null bundle does nothing.
     */
    private void setUserPropsBundle(Bundle bundle) {
        if (bundle != null) {
            try {
                for (String next : bundle.keySet()) {
                    putUserProp(next, bundle.get(next), false);
                }
                flushUserProps();
            } catch (Exception e) {
                Logger.error("sd_cyrelio", e);
            }
        }
    }

    private void userSet(JSONObject properties) {
        if (properties != null) {
            try {
                Logger.info("sd_cyrelio", "userSet:", properties);
                DataTowerSender.userSet(properties);
            } catch (Exception e) {
                Logger.error("sd_cyrelio", e);
            }
        }
    }

    /**
     * Each call runs initialize again, so the channel subscription, DataTowerInit.init and the
     * provider and callback registration are all repeated.
     */
    public static void flush() {
        getInstance().initialize();
    }

    /**
     * The first call creates the instance, registers it under "sd_cyrelio" and enables the
     * locator's config; later calls return the same object.
     */
    public static CyreLioTracker getInstance() {
        if (instance == null) {
            CyreLioTracker cyreLioTracker = new CyreLioTracker();
            instance = cyreLioTracker;
            // Registration and enabling happen only on the creating call, so a tracker built
            // directly with the public constructor is not registered.
            ServiceLocator.getAdapterManager().register("sd_cyrelio", cyreLioTracker);
            ServiceLocator.getAnalyticsStore().setEnabled(true);
        }
        return instance;
    }

    /**
     * Given to the SDK as the id callback in initialize; it only logs the id it receives.
     */
    private static void logCyreLioId(String cyreLioId) {
        Logger.info("sd_cyrelio", "cyreLioId=", cyreLioId);
    }

    /**
     * Returns the live dynamicProps object, not a copy, for use as the provider registered by
     * scheduleDynamicProps.
     */
    private JSONObject getDynamicProps() {
        return this.dynamicProps;
    }

    /**
     * Builds a fresh JSONObject on every call, unlike userSetOnceBundle, so only this bundle's
     * keys go to userAdd; a null bundle sends nothing.
     */
    public void userAddBundle(Bundle bundle) {
        JSONObject properties = new JSONObject();
        if (bundle != null) {
            try {
                for (String next : bundle.keySet()) {
                    properties.put(next, bundle.get(next));
                }
                userAdd(properties);
            } catch (Exception e) {
                Logger.error("sd_cyrelio", e);
            }
        }
    }

    public void userAdd(JSONObject properties) {
        if (properties != null) {
            try {
                Logger.info("sd_cyrelio", "userAdd:", properties);
                DataTowerSender.userAdd(properties);
            } catch (Exception e) {
                Logger.error("sd_cyrelio", e);
            }
        }
    }

    public void flushUserProps() {
        userSet(this.userProps);
    }

    /**
     * A false flushNow lets a caller batch several puts, as setUserPropsBundle does, before one
     * flushUserProps; a failing put is logged and skips the flush.
     */
    public void putUserProp(String key, Object value, boolean flushNow) {
        try {
            this.userProps.put(key, value);
            if (flushNow) {
                flushUserProps();
            }
        } catch (Exception e) {
            Logger.error("sd_cyrelio", e);
        }
    }

    /**
     * A null bundle still creates userSetOnceData but sends nothing. Example: bundles {a:1} and
     * then {b:2} send {a:1} first and {a:1,b:2} second.
     */
    public void userSetOnceBundle(SDBundle bundle) {
        try {
            if (this.userSetOnceData == null) {
                this.userSetOnceData = new JSONObject();
            }
            if (bundle != null) {
                for (String next : bundle.getBundle().keySet()) {
                    this.userSetOnceData.put(next, bundle.getBundle().get(next));
                }
                userSetOnce(this.userSetOnceData);
            }
        } catch (Exception e) {
            Logger.error("sd_cyrelio", e);
        }
    }

    public void userSetOnce(JSONObject properties) {
        if (properties != null) {
            try {
                Logger.info("sd_cyrelio", "userSetOnce:", properties);
                DataTowerSender.userSetOnce(properties);
            } catch (Exception e) {
                Logger.error("sd_cyrelio", e);
            }
        }
    }

    /**
     * As an analytics adapter: an event with its bundle is tracked, a key and value set a user
     * property.
     */
    @Override
    public void sendBundle(String eventName, SDBundle bundle) {
        // The bundle must be non-null: calling getBundle on null throws here, outside any try
        // block.
        trackWithBundle(eventName, bundle.getBundle());
    }

    @Override
    public void sendEvent(String key, String value) {
        // Flushes at once, so every key and value event results in a userSet call.
        putUserProp(key, value, true);
    }

    @Override
    public void onEvent(SDEvent event) {
        int i;
        if (event != null) {
            try {
                // A null action makes the string switch below throw NullPointerException, which
                // the catch logs.
                String action = event.mEventAction;
                int timerAction = -1;
                // The action is matched against eleven fixed strings, giving indexes 0 to 10; any
                // other action gives -1.
                switch (action) {
                    case "30d9c7e53624ceb402f14ff06a6189c9":
                        i = 0;
                        break;
                    case "944fdbe8d80cdfca5e83696d9981e508":
                        i = 1;
                        break;
                    case "fa66fde5e5575e39b7a4f3ad8f38d98d":
                        i = 2;
                        break;
                    case "0b4f2fe8b07b688edecbedcc42d96118":
                        i = 3;
                        break;
                    case "ffa7ff8d35a2dfad76a0ffb23c7bdec9":
                        i = 4;
                        break;
                    case "cbc66e3b8310fb91d4aaa2c0f564f5af":
                        i = 5;
                        break;
                    case "c5e5d3c5efc00ccaac755c3fd0ffd963":
                        i = 6;
                        break;
                    case "c3557e6017e2a0206c2f629fe94dd89c":
                        i = 7;
                        break;
                    case "b00dbc56939b94ced1ca0e998f7d5fb0":
                        i = 8;
                        break;
                    case "665c15e8ba59063a18ccf16b0749c801":
                        i = 9;
                        break;
                    case "9f40273e081f4fd6fdfa5cc608efff5f":
                        i = 10;
                        break;
                    default:
                        i = -1;
                        break;
                }
                // Index -1 falls to default and is handled like index 0, as a plain event named by
                // the first string argument.
                switch (i) {
                    case 0:
                        track(event.getString(0));
                        return;
                    case 1:
                        // Arguments are cast to the type each branch expects; a wrong type throws
                        // ClassCastException, which is caught and logged below.
                        SDBundle bundle = (SDBundle) event.getObject(1);
                        trackWithBundle(event.getString(0), bundle.getBundle());
                        return;
                    case 2:
                        JSONObject properties = (JSONObject) event.getObject(1);
                        trackWithProps(event.getString(0), properties);
                        return;
                    case 3:
                        setDynamicProps((JSONObject) event.getObject(0));
                        return;
                    case 4:
                        setUserPropsBundle(((SDBundle) event.getObject(0)).getBundle());
                        return;
                    case 5:
                        userSet((JSONObject) event.getObject(0));
                        return;
                    case 6:
                        userSetOnceBundle((SDBundle) event.getObject(0));
                        return;
                    case 7:
                        userSetOnce((JSONObject) event.getObject(0));
                        return;
                    case 8:
                        userAddBundle(((SDBundle) event.getObject(0)).getBundle());
                        return;
                    case 9:
                        userAdd((JSONObject) event.getObject(0));
                        return;
                    case 10:
                        // A timer event carries the command, the timer name at index 1 and
                        // properties at index 2; only the end command uses the properties.
                        String timerCommand = event.getString();
                        String timerName = event.getString(1);
                        JSONObject timerProps = (JSONObject) event.getObject(2);
                        // An unknown command leaves timerAction at -1, so the event is dropped and
                        // nothing is tracked.
                        switch (timerCommand) {
                            case "trackTimerResume":
                                timerAction = 2;
                                break;
                            case "trackTimerPause":
                                timerAction = 1;
                                break;
                            case "trackTimerStart":
                                timerAction = 0;
                                break;
                            case "trackTimerEnd":
                                timerAction = 3;
                                break;
                            default:
                                break;
                        }
                        if (timerAction == 0) {
                            timerStart(timerName);
                            return;
                        } else if (timerAction == 1) {
                            timerPause(timerName);
                            return;
                        } else if (timerAction == 2) {
                            timerResume(timerName);
                            return;
                        } else if (timerAction == 3) {
                            timerEnd(timerName, timerProps);
                            return;
                        } else {
                            return;
                        }
                    default:
                        track(event.getString(0));
                        return;
                }
            } catch (Exception e) {
                Logger.error("sd_cyrelio", e);
                return;
            }
        } else {
            return;
        }
    }

    protected void initialize() {
        String value;
        // The subscription is made before any config is read, so it stays in place even if a later
        // step throws; every step after a failing one is skipped, including DataTowerInit.init,
        // the id callback and the provider.
        ServiceLocator.getChannelDispatcher().subscribe(AnalyticsChannel.CyreLio, this);
        try {
            String configuredAppId = ServiceLocator.getConfig().getString("4ab55d5c50251ee3ce243f806f68c8b9");
            if (!StringUtils.isEmpty(configuredAppId)) {
                this.appId = configuredAppId;
            } else {
                Logger.warn("sd_cyrelio", "cyrelio app id is null");
            }
            String keyConfigText = ServiceLocator.getConfig().getString("bfb2532b42861b6233bbeac6cbc8d0bc");
            com.alibaba.fastjson2.JSONObject valueConfig = null;
            // Each JSON config is parsed only when its text is non-empty; malformed text makes
            // parsing throw, and the catch below logs it.
            com.alibaba.fastjson2.JSONObject keyConfig = !StringUtils.isEmpty(keyConfigText) ? JSON.parseObject(keyConfigText) : null;
            String valueConfigText = ServiceLocator.getConfig().getString("ea6d5118f6760db1df9bb8848d941d0c");
            if (!StringUtils.isEmpty(valueConfigText)) {
                valueConfig = JSON.parseObject(valueConfigText);
            }
            String empty = "";
            // The key from the key config selects an entry of the value config, with "Default"
            // used when no key is found; a missing entry gives null, and with no value config the
            // value is empty. Example: with no key config and a value config of {"Default":"x"},
            // the value is "x".
            String key = keyConfig != null ? keyConfig.getString(empty) : null;
            if (valueConfig != null) {
                if (key == null) {
                    key = "Default";
                }
                value = valueConfig.getString(key);
            } else {
                value = empty;
            }
            String channelSetting = ServiceLocator.getConfig().getString("bddc468fcafe6340694105633bd7c293");
            // A blank channel setting falls back to "gp".
            String channel = StringUtils.isBlank(channelSetting) ? "gp" : channelSetting;
            DataTowerInit.init(getActivity().getApplication(), this.appId, value, channel, Logger.isDebug(), 3, false);
            DataTowerSender.setCyreLioIdCallback(CyreLioTracker::logCyreLioId);
            scheduleDynamicProps();
        } catch (Exception e) {
            Logger.error("sd_cyrelio", e);
        }
    }

    /**
     * Registers a provider rather than a snapshot, so later setDynamicProp calls need no new
     * registration.
     */
    public void scheduleDynamicProps() {
        try {
            DataTowerSender.setDynamicPropsProvider(this::getDynamicProps);
        } catch (Exception e) {
            Logger.error("sd_cyrelio", e);
        }
    }

    public void setDynamicProp(String key, Object value) {
        try {
            // A repeated key replaces the earlier value; the full map is logged after each put.
            this.dynamicProps.put(key, value);
            Logger.info("sd_cyrelio", " L ", this.dynamicProps);
        } catch (Exception e) {
            Logger.error("sd_cyrelio", e);
        }
    }

    public void setDynamicProps(JSONObject properties) {
        try {
            // Null properties throw on keys() and are logged; entries copied before a failure stay
            // in dynamicProps.
            Iterator<String> keys = properties.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                setDynamicProp(next, properties.get(next));
            }
        } catch (Exception e) {
            Logger.error("sd_cyrelio", e);
        }
    }

    public void track(String eventName) {
        Logger.info("sd_cyrelio", "track:", eventName);
        DataTowerSender.track(eventName);
    }

    public void trackWithBundle(String eventName, Bundle bundle) {
        JSONObject properties;
        try {
            // A null or empty bundle becomes null properties, which trackWithProps sends as a
            // plain event; for example, an empty bundle for "open" ends in track("open").
            if (bundle == null || bundle.isEmpty()) {
                properties = null;
            } else {
                JSONObject bundleProps = new JSONObject();
                for (String next : bundle.keySet()) {
                    bundleProps.put(next, bundle.get(next));
                }
                properties = bundleProps;
            }
            trackWithProps(eventName, properties);
        } catch (JSONException e) {
            Logger.error("sd_cyrelio", e);
        }
    }

    public void trackWithProps(String eventName, JSONObject properties) {
        // Null properties fall back to the plain track call; non-null properties are logged at
        // debug level, not info.
        if (properties == null) {
            Logger.info("sd_cyrelio", "track:", eventName);
            DataTowerSender.track(eventName);
            return;
        }
        Logger.debug("sd_cyrelio", "track:", eventName, ", params:", properties);
        DataTowerSender.trackWithProps(eventName, properties);
    }

    /**
     * These timer methods delegate straight to TimerTracker and are reached from the timer branch
     * of onEvent.
     */
    public void timerEnd(String name, JSONObject properties) {
        TimerTracker.end(name, properties);
    }

    public void timerPause(String name) {
        TimerTracker.pause(name);
    }

    public void timerResume(String name) {
        TimerTracker.resume(name);
    }

    public void timerStart(String name) {
        TimerTracker.start(name);
    }
}
