/*
 * Wraps Firebase Remote Config for an analytics adapter. initRemoteConfig configures settings and
 * defaults, then fetchConfig fetches and activates, retrying up to three more times on failure and
 * registering a live-update listener once. Each finished fetch or live update calls
 * syncConfigValues, which routes every key to the ad manager, the analytics store, channel
 * messages or a list passed to the shared ConfigDataListener, then triggers an app-update check
 * after a fetch. The read methods fall back to fixed values until remote config exists.
 */
package firebase.sd;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;
import com.sd.model.SDFBCData;
import com.sd.model.SDList;

import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import app.analytics.RemoteConfigAdapter;

import java.util.Map;

import app.util.AppInfo;
import app.util.StringUtils;

import event.codes.StringTable;

import logging.Logger;

import callback.ConfigDataListener;

import services.ServiceLocator;

import channel.AnalyticsChannel;

public abstract class RemoteConfigBase extends RemoteConfigAdapter {

    /**
     * Static, so every subclass instance shares one listener; syncConfigValues does nothing while
     * it is null.
     */
    protected static ConfigDataListener dataListener = null;
    /**
     * Null until initRemoteConfig succeeds in getting the instance; the read methods use fallbacks
     * until then.
     */
    private FirebaseRemoteConfig remoteConfig = null;
    /**
     * Counts failed fetches; zero also marks the first fetchConfig call, the only one that adds
     * the update listener.
     */
    private int fetchRetryCount = 0;
    /**
     * Subclasses may replace this before initRemoteConfig, which passes it as the fetch timeout.
     */
    protected int fetchIntervalSeconds = 60;

    /**
     * Does nothing until remoteConfig is set and an activity exists. Only the first call adds the
     * update listener; retries only fetch again.
     */
    protected void fetchConfig() {
        if (remoteConfig != null && getActivity() != null) {
            // The completion listener is registered with the activity, tying it to that activity's
            // lifecycle.
            remoteConfig.fetchAndActivate().addOnCompleteListener(getActivity(), new OnCompleteListener(){
                @Override
                public void onComplete(Task task) {
                    RemoteConfigBase.this.onFetchComplete(task);
                }
            });

            if (fetchRetryCount == 0) remoteConfig.addOnConfigUpdateListener(new ConfigUpdateListener() {
                @Override
                public void onError(FirebaseRemoteConfigException error) {
                    // Errors are only logged; no retry is started here.
                    Logger.debug("sd_firebase", "Updated onError: ", error.toString());
                }

                @Override
                public void onUpdate(ConfigUpdate configUpdate) {
                    Logger.debug("sd_firebase", "Updated keys: ", configUpdate.getUpdatedKeys());
                    // After a live update, activate() runs, then values sync with isLoading true, which
                    // skips ad and tracker updates.
                    remoteConfig.activate().addOnCompleteListener(new OnCompleteListener() {
                        @Override
                        public void onComplete(Task task) {
                            syncConfigValues(true);
                        }
                    });
                }
            });
        }
    }

    @Override
    public double readDouble(String key)
    {
        // Returns 0 while remote config is not set up.
        double d = 0.0F;
        if (this.remoteConfig != null)
            d = this.remoteConfig.getDouble(key);
        return d;
    }

    @Override
    public long readLong(String key, long defaultValue)
    {
        // Once remote config exists, its value replaces the caller's default for every key,
        // including keys that only have library defaults.
        if (this.remoteConfig != null)
            defaultValue = this.remoteConfig.getLong(key);
        else
        if (key.equals("InterstitialCd"))
            defaultValue = 300L;
        else if (key.equals("BackToMainAd"))
                    return 1L;
        return defaultValue;
    }

    @Override
    public String readString(String key)
    {
        // An empty string is the fallback while remote config is not set up.
        String str = "";
        if (this.remoteConfig != null)
            str = this.remoteConfig.getString(key);
        return str;
    }

    public void fetchInstallationToken()
    {
        // Passing true forces a fresh token; the result is only logged.
        com.google.firebase.installations.FirebaseInstallations.getInstance().getToken(true).addOnCompleteListener(task -> logInstallationToken(task));
    }

    private static void logInstallationToken(Task task)
    {
        // The token is logged only when the task succeeded and returned a non-null result.
        if ((task.isSuccessful()) && (task.getResult() != null)) {
            Logger.debug("sd_firebase", "FirebaseRemoteConfig Installation auth token: ", 
                  ((com.google.firebase.installations.InstallationTokenResult)task.getResult()).getToken());
        } else {
            Logger.warn("sd_firebase", "FirebaseRemoteConfig Unable to get Installation auth token");
        }
    }

    private void onFetchComplete(Task task)
    {
        // A successful fetch syncs with isLoading false, so ad objects, tracker settings and the
        // update check are all processed.
        if (task.isSuccessful()) {
            Logger.debug("sd_firebase", "FirebaseRemoteConfig Config params updated: ", (Boolean)task.getResult());
            syncConfigValues(false);
            return;
        }

        // Failures 1 to 3 each trigger another fetch; the fourth failure makes the count 4, which
        // stops retrying, so up to four fetches in total.
        if (++fetchRetryCount <= 3) {
            this.fetchConfig();
            Logger.debug("sd_firebase", "FirebaseRemoteConfig Config params updated: Fetch failed reconnect times ", fetchRetryCount);
        } else {
            Logger.warn("sd_firebase", "FirebaseRemoteConfig Config params updated: Fetch failed");
            // After giving up, values are still synced so listeners get whatever is active, such
            // as the defaults.
            syncConfigValues( false);
        }

    }

    /**
     * isLoading is true only after a live update; it skips ad-object and tracker keys and the
     * app-update step, while other keys are still processed.
     */
    private void syncConfigValues(boolean isLoading) {
        if (dataListener != null) {
            SDList configList = null;

            // When this resource flag is false, no keys are read and the listener receives null.
            if (AppInfo.getResourceBoolean(AdResourceIds.remoteConfigListEnabled)) {
                configList = new SDList();

                Map<String, FirebaseRemoteConfigValue> configMap = remoteConfig.getAll();
                for (String key : configMap.keySet()) {
                    FirebaseRemoteConfigValue value = configMap.get(key);
                    String string;
                    int source;

                    if (value != null) {
                        string = value.asString();
                        source = value.getSource();
                        Logger.debug("sd_firebase", "FirebaseRemoteConfig key:", key, ", value:", string, ", source:", Logger.sourceToString(source));
                    } else {
                        string = "";
                        source = 0;
                        Logger.debug("sd_firebase", "FirebaseRemoteConfig key:", key);
                    }

                    // Suffix checks run before the exact-key checks, so a key matching a suffix is
                    // never treated as a config entry.
                    if (key.endsWith(StringTable.adObjectKeySuffix)) { 
                        if (! isLoading) {
                            ServiceLocator.getAdManager().AddAdObject(string);
                        }
                        continue;
                    }

                    if (key.endsWith(StringTable.trackerConfigKeySuffix)) { 
                        if (! isLoading) {
                            ServiceLocator.getAnalyticsStore().updateRemoteConfig(string);
                        }                        
                        continue;
                    }

                    // This key is dropped entirely and never reaches the listener.
                    if (key.equals(StringTable.skippedConfigKey)) {
                        continue;
                    }

                    if (key.equals(StringTable.starFavorSplashConfigKey)) { 
                        // Forwarded even during a live update, unlike the ad and tracker keys.
                        ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.StarFavorSplash, "customize", string);
                        continue;
                    }

                    if (key.equals(StringTable.appLuckConfigKey)) { 
                        ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.AppLuck, "customize", string);
                        continue;
                    }

                    SDFBCData config = new SDFBCData();
                    config.mKey = key;

                    // With a null value the entry carries only its key.
                    if (value != null) {
                        config.mSource = source;
                        config.mDataType = StringUtils.getDataType(key);
                        config.mValue = string;
                    }

                    configList.addData(config);
                }
            }

            this.dataListener.onConfigData(configList);
            if (!isLoading) {
                // Update mode 3 uses the update manager; any other value asks the GooglePlayCore
                // channel instead.
                if (RemoteConfigAdapter.getLong(StringTable.updateModeKey) == 3L) {
                    ServiceLocator.getUpdateManager().checkForUpdate();
                }
                else {
                    ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.GooglePlayCore, "appUpdate");
                }
            }
        }
    }

    protected void initRemoteConfig(int defaultsResId) {
        try {
            boolean fetchToken = AppInfo.getResourceBoolean(AdResourceIds.installationTokenEnabled);
            remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings.Builder configBuilder = new FirebaseRemoteConfigSettings.Builder();
            if (Logger.isDebug()) {
                // Debug builds allow a refetch every 10 seconds; otherwise the library's default
                // minimum interval applies.
                configBuilder.setMinimumFetchIntervalInSeconds(10L);
            }

            FirebaseRemoteConfigSettings configSettings = configBuilder.setFetchTimeoutInSeconds(fetchIntervalSeconds).build();
            remoteConfig.setConfigSettingsAsync(configSettings);
            // Settings and defaults are applied asynchronously and are not awaited before
            // fetchConfig starts.
            remoteConfig.setDefaultsAsync(defaultsResId);
            fetchConfig();
            if (fetchToken) {
                fetchInstallationToken();
            }
        } catch (Exception ex) {
            Logger.error("sd_firebase", ex);
        }

    }

}
