/*
 * Keeps analytics event configs grouped by event name, plus counters and flags that mirror
 * PrefsStore values. init reads the configs from the shared config's ad-scene object.
 * updateRemoteConfig later replaces or appends single configs, but only for event names already
 * present. isAvailable and getEventConfigs read the grouped map. Counters are cached on first read
 * and written through on every change, and no method here synchronizes.
 */
package analytics;

import com.alibaba.fastjson2.JSONObject;
import com.sd.model.SDAnalyticsConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import event.codes.ChannelKey;
import event.codes.StringTable;

import app.util.Clock;
import app.util.JsonUtils;
import app.util.PrefsStore;

import logging.Logger;

import services.ServiceLocator;

public class AnalyticsManager {
    /**
     * Cached counter values by name, each mirroring the PrefsStore long stored under the same
     * name.
     */
    public Map<String, Long> counters = new HashMap<>();
    /**
     * Maps an event name to all of its configs in load order; updateRemoteConfig moves a replaced
     * config to the end.
     */
    protected Map<String, List<SDAnalyticsConfig>> eventConfigs = new HashMap<>();
    /**
     * Configs whose SDTimeType is 101, kept so that resetTimedEvents can zero their stored keys.
     */
    protected List<SDAnalyticsConfig> timedConfigs = new ArrayList<>();
    // 4 = no configs for the availability event, 5 = configs present, 0 = not checked yet
    protected int state = 0;
    /**
     * Mirrors the "AdBlocking" preference; refreshAdBlocking reloads it and setAdBlocking writes
     * both copies.
     */
    protected boolean adBlocking = false;
    /**
     * Stays 0 until isBlockedByBiMi finds a match, then stays 1.
     */
    private int blockingState = 0;
    private boolean initialized = false;
    protected boolean enabled = false;

    /**
     * Each call appends to the existing lists, so a second call lists every config twice; a null
     * ad-scene object only logs a warning.
     */
    private void loadConfigs() {
        if (ServiceLocator.getConfig().getAdSceneObject() != null) {
            JSONObject json = ServiceLocator.getConfig().getAdSceneObject().getJSONObject("2424836f2e61332c40beeec050586bad");
            if (json != null) {
                for (String key : json.keySet()) {
                    SDAnalyticsConfig config = JsonUtils.parseObject(json.getString(key), SDAnalyticsConfig.class);
                    config.SetKeyValue();
                    if (this.eventConfigs.containsKey(config.SDEventName)) {
                        List<SDAnalyticsConfig> conf = this.eventConfigs.get(config.SDEventName);
                        Objects.requireNonNull(conf);
                        conf.add(config);
                    } else {
                        List<SDAnalyticsConfig> conf = new ArrayList<>();
                        conf.add(config);
                        this.eventConfigs.put(config.SDEventName, conf);
                    }
                    if (config.SDTimeType == 101) {
                        this.timedConfigs.add(config);
                    }
                }
            }
        } else {
            Logger.warn("sd_common", "mAdSceneObject is null");
        }
    }

    /**
     * Applies the config only when Status is 1 and its event name already has a list; in every
     * case it logs the elapsed time.
     */
    public void updateRemoteConfig(String val) {
        long timeStamp = Clock.now();
        SDAnalyticsConfig newConfig = JsonUtils.parseObject(val, SDAnalyticsConfig.class);
        if (newConfig.Status == 1) {
            newConfig.SetKeyValue();
            List<SDAnalyticsConfig> old = getEventConfigs(newConfig.SDEventName);
            if (old != null) {
                boolean update = false;
                int i = 0;
                while (true) {
                    if (i >= old.size()) {
                        break;
                    } else if (Objects.equals(newConfig.EventKey, old.get(i).EventKey)) {
                        // The first entry whose EventKey matches (Objects.equals, so two null keys
                        // also match) is removed and the new config appended. For example, keys
                        // [A,B,C] updated with B give [A,C,B].
                        old.remove(old.get(i));
                        old.add(newConfig);
                        update = true;
                        break;
                    } else {
                        i++;
                    }
                }
                if (!update) {
                    Logger.debug("sd_common", "CheckRemoteConfig add ", newConfig.EventKey);
                    old.add(newConfig);
                }
            }
        }
        Logger.info("sd_common_bi", "CheckRemoteConfig = " + (Clock.now() - timeStamp));
    }

    /**
     * The first call fixes the result by caching 5 or 4 in state; later calls never reread
     * eventConfigs, so a call before init stays false.
     */
    public boolean isAvailable() {
        switch (this.state) {
            case 4:
                return false;
            case 5:
                return true;
            default:
                if (getEventConfigs(StringTable.AVAILABILITY_EVENT) != null) {
                    this.state = 5;
                    return true;
                }
                this.state = 4;
                return false;

        }
    }

    /**
     * Zeroes the four preference keys of each timed config, then empties the list, so a second
     * call does nothing until configs load again.
     */
    public void resetTimedEvents() {
        if (this.timedConfigs != null) {
            int i = 0;
            while (i < this.timedConfigs.size()) {
                SDAnalyticsConfig config = this.timedConfigs.get(i);
                PrefsStore.putLong(config.EventKey, 0L);
                PrefsStore.putLong(config.EventKeyIdx, 0L);
                PrefsStore.putLong(config.EventSingularKey, 0L);
                PrefsStore.putLong(config.EventSingularKeyIdx, 0L);
                i++;
            }
            this.timedConfigs.clear();
        }
    }

    public boolean refreshAdBlocking() {
        boolean blocking = PrefsStore.getBoolean("AdBlocking");
        this.adBlocking = blocking;
        return blocking;
    }

    public List<SDAnalyticsConfig> getEventConfigs(String eventName) {
        if (this.eventConfigs.containsKey(eventName)) {
            return this.eventConfigs.get(eventName);
        }
        return null;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * The first read of a name loads it from PrefsStore, defaulting to 0, and caches it; later
     * reads use only the cache.
     */
    public Long getCounter(String countName) {
        if (this.counters.containsKey(countName)) {
            return this.counters.get(countName);
        }
        Long counter = PrefsStore.getLong(countName, 0L);
        this.counters.put(countName, counter);
        return counter;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public void init() {
        loadConfigs();
    }

    /**
     * A miss leaves blockingState at 0, so the config string is read and searched again on the
     * next call; only a match is cached.
     */
    public Boolean isBlockedByBiMi() {
        switch (this.blockingState) {
            case 0:
                if (ServiceLocator.getConfig().getString("bef35e330a8032bc44e37b0375d0c3d0").contains(ChannelKey.BI_MI.decrypt())) {
                    this.blockingState = 1;
                    return true;
                }
                return false;
            case 1:
                return true;
            default:
                return false;
        }
    }

    public void setAdBlocking(boolean adBlocking) {
        this.adBlocking = adBlocking;
        PrefsStore.putBoolean("AdBlocking", adBlocking);

    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * With iAdd, count is added to the cached value: cached 3 plus 2 stores 5. With a name not yet
     * cached, or with iAdd false, count is stored as given, even over a persisted value that
     * getCounter has not loaded.
     */
    public void incrementCounter(String countName, Long count, boolean iAdd) {
        if (iAdd && this.counters.containsKey(countName)) {
            count = this.counters.get(countName) + count;

        }
        this.counters.put(countName, count);
        PrefsStore.putLong(countName, count);
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * A player within the first day after install.
     */
    public boolean isNewPlayer() {
        return Clock.elapsedDays(PrefsStore.getLong(StringTable.PREF_INSTALL_TIME)) < 1;
    }

    /**
     * The user's stored consent (IAB TCF purpose 1, storage on the device) allows tracking.
     */
    public boolean isConsentGranted() {
        // Only the first character counts: "1011" grants, "0111" does not.
        return PrefsStore.getDefaultString("IABTCF_PurposeConsents").startsWith("1");
    }
}
