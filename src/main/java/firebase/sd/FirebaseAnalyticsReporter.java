/*
 * Reports app analytics to Firebase Analytics and sets Firebase consent from stored IAB purpose
 * flags. init creates the single reporter, subscribes it to the FirebaseEvent channel, sets fixed
 * user properties, starts remote config when given a defaults resource, then logs stored
 * consent-dialog results through load. Channel events arrive at onEvent and fan out to event
 * logging, user properties or ad revenue handling. Revenue is either summed in preferences and
 * reported once it reaches 0.01, or handed to the analytics tracker, depending on whether the
 * analytics store is enabled. reset maps the consent flags onto the four Firebase consent types.
 */
package firebase.sd;

import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sd.ad.data.SDAdInfo;
import com.sd.event.SDEvent;
import com.sd.util.SDBundle;

import java.util.EnumMap;
import java.util.Map;

import app.util.AppInfo;
import app.util.PrefsStore;
import app.util.StringUtils;

import event.codes.StringTable;

import logging.Logger;

import callback.ConfigDataListener;

import channel.AnalyticsChannel;
import channel.ChannelDispatcher;
import channel.EventListener;

import services.ServiceLocator;

import consent.ConsentChecker;

public class FirebaseAnalyticsReporter extends RemoteConfigBase implements EventListener {
    private final static String  MODULE_NAME = "sd_firebase";

    /**
     * Created lazily by getInstance without locking; the same object is registered with the
     * adapter manager.
     */
    private static FirebaseAnalyticsReporter instance = null;

    /**
     * Null until initialize runs; logging and user-property calls made before then are dropped.
     */
    private FirebaseAnalytics analytics = null;

    /**
     * Entry point: creates the reporter if needed and runs the full setup with the given defaults
     * resource and listener.
     */
    public static void init(int defaultsResId, ConfigDataListener dataListener)
    {
        getInstance().initialize(defaultsResId, dataListener);
    }

    public static FirebaseAnalyticsReporter getInstance() {
        // First call creates the reporter and registers it under MODULE_NAME; later calls reuse it
        // without registering again.
        if (instance == null) {
            instance = new FirebaseAnalyticsReporter();
            ServiceLocator.getAdapterManager().register(MODULE_NAME, instance);
        }

        return instance;
    }

    public FirebaseAnalyticsReporter() {
        logVersionName(MODULE_NAME, "com.sd.firebase.core.BuildConfig");
    }

    protected void initialize(int defaultsResId, ConfigDataListener dataListener) {
        // Subscribes first, so FirebaseEvent events reach onEvent.
        ServiceLocator.getChannelDispatcher().subscribe(AnalyticsChannel.FirebaseEvent, this);
        // dataListener is a static field of the base class, so this assignment is shared by every
        // instance.
        this.dataListener = dataListener;
        ServiceLocator.getTaskRunner().run(this::ensureFirebaseApp);

        // A stored value of 0 falls back to 60; the result later becomes the remote-config fetch
        // timeout in initRemoteConfig, so it must be set before that call.
        fetchIntervalSeconds = ServiceLocator.getConfig().getInt("c1f487b74a338945025e83196a645265");
        if (fetchIntervalSeconds == 0) {
            fetchIntervalSeconds = 60;
        }

        analytics = FirebaseAnalytics.getInstance(getActivity());
        analytics.setUserProperty("Channel", AppInfo.getChannel());
        // Collection is turned on and allow_personalized_ads is set to "true" on every init;
        // consent itself is only set in reset.
        analytics.setAnalyticsCollectionEnabled(true);
        analytics.setUserProperty("allow_personalized_ads", "true");

        // A defaults resource of 0 skips remote config entirely, so its readers return defaults.
        if (defaultsResId != 0) {
            initRemoteConfig(defaultsResId);
        }

        // Set only after setup finishes, including remote config when requested.
        this.enabled = true;

        // Runs last so the consent events it logs go through the analytics object created above.
        load();
    }

    private void ensureFirebaseApp() {
        // Initializes the default app only when none exist, so repeated calls do not initialize it
        // twice.
        if (FirebaseApp.getApps(getActivity()).isEmpty()) {
            FirebaseApp.initializeApp(getActivity());
        }
    }

    public void logEvent(String event, Bundle param) {
        logEventInternal(event, param);
    }

    private void logEventInternal(String event, Bundle param) {
        // The bundle is formatted for the log only in debug mode; a null bundle logs only the
        // event name.
        if (Logger.isDebug()) {
            if (param != null) {
                Logger.debug(MODULE_NAME, "logEvent 1 eventName=", event, "; params=", Logger.bundleToString(param));
            }
            else {
                Logger.debug(MODULE_NAME, "logEvent 2 eventName=", event);
            }
        }

        if (analytics != null) {
            analytics.logEvent(event, param);
        }
    }

    @Override
    public void onEvent(SDEvent event) {
        if (event != null) {
            // Actions not matched here are ignored, as is a null event.
            switch (event.mEventAction) {
                case "50a7753cd28645d3fc668ae4f18890cb":
                    sendEvent(event.getString(0), event.getString(1));
                    break;

                case ChannelDispatcher.LOG_EVENT_ACTION:
                    String eventName = event.getString(0);
                    // The object at index 1 must be an SDBundle or null; a copy is converted to a
                    // Bundle before logging.
                    SDBundle params = (SDBundle)event.getObject(1);
                    logEvent(eventName, params != null ? params.copyBundle() : null);
                    break;

                case "8c4ef7a5caa7927a4e373551a6fb800f":
                    onAdInfo((SDAdInfo)event.getObject(0));
                    break;
            }
        }
    }

    @Override
    public void onScreenName(String name) {
        // The screen name is logged as an event name with no parameters.
        logEventInternal(name, null);
    }

    @Override
    public void sendBundle(String eventName, SDBundle bundle) {
        // bundle must be non-null, since copyBundle is called on it directly.
        logEventInternal(eventName, bundle.copyBundle());
    }

    @Override
    public Object getEventResult(SDEvent event) {
        return null;
    }

    @Override
    public void sendEvent(String category, String action) {
        // Dropped when analytics is still null before initialize.
        if (analytics != null) {
            // Sets a user property, as initialize does for "Channel".
            analytics.setUserProperty(category, action);
        }
    }

    @Override
    public void onAdInfo(SDAdInfo info) {
        // info and info.mAdPlatform must be non-null; mAdPlatform is used with equals below.
        double revenue = info.mRevenue;
        Bundle param = new Bundle();
        param.putDouble("value", revenue);
        param.putString("currency", "USD");
        param.putString("ad_platform", info.mAdPlatform);
        // Each optional field is added only when non-empty, so the bundle may carry just value,
        // currency and ad_platform.
        if (!StringUtils.isEmpty(info.adSourceName))
            param.putString("ad_source", info.adSourceName);
        if (!StringUtils.isEmpty(info.mNetWorkId))
            param.putString("adNetwork", info.mNetWorkId);
        if (!StringUtils.isEmpty(info.mFormat))
            param.putString("ad_format", info.mFormat);
        if (!StringUtils.isEmpty(info.adUnitId))
            param.putString("ad_unit_name", info.adUnitId);

        // ad_impression is skipped for the "admob" platform; both events otherwise share the same
        // bundle.
        if (!info.mAdPlatform.equals("admob"))
            logEventInternal("ad_impression", param);

        logEventInternal(StringTable.adRevenueEventName, param);

        if (! ServiceLocator.getAnalyticsStore().isEnabled()) {
            // Revenue is accumulated locally and reported once it reaches 0.01
            float totalRevenue = PrefsStore.getFloat(StringTable.pendingRevenueKey);
            // The compound assignment narrows the double sum to float. Example: stored 0.004 plus
            // revenue 0.003 stores 0.007; a later 0.005 makes 0.012, which is logged and reset to
            // 0.
            totalRevenue += revenue;
            if (totalRevenue >= 0.01d) {
                param = new Bundle();
                param.putDouble("value", totalRevenue);
                param.putString("currency", "USD");
                logEventInternal(StringTable.accumulatedRevenueEventName, param);
                totalRevenue = 0.0F;
            }

            // Written back on every call, holding either the running total or 0 after a report.
            PrefsStore.putFloat(StringTable.pendingRevenueKey, totalRevenue);
        } else {
            // With the store enabled, revenue goes to the tracker and nothing accumulates locally.
            ServiceLocator.getAnalyticsTracker().trackByKey(StringTable.adRevenueKey, revenue);
        }
    }

    @Override
    public void load() {
        ConsentChecker consent = (ConsentChecker) ServiceLocator.getAdapterManager().getAdapter("sd_google_cmp");
        // Does nothing unless an adapter is registered under "sd_google_cmp".
        if (consent != null) {
            // source is read but never cleared, so it is attached to both events on every load.
            String source = PrefsStore.getString(StringTable.flowTypeKey);
            String action = PrefsStore.getString(StringTable.consentStatusKey);
            String result = PrefsStore.getString(StringTable.cmpResultKey);
            if (! StringUtils.isEmpty(result)) {
                Bundle param = new Bundle();
                param.putString("result", result);
                param.putString("source", source);
                logEventInternal("cmp_pop_show", param);
                // Cleared to "" after logging so the same result is not logged again on the next
                // load.
                PrefsStore.putString(StringTable.cmpResultKey, "");
            }

            if (! StringUtils.isEmpty(action)) {
                Bundle param = new Bundle();
                param.putString("action", action);
                param.putString("source", source);
                logEventInternal("cmp_pop_status", param);
                PrefsStore.putString(StringTable.consentStatusKey, "");
            }
        }

    }

    @Override
    public void reset() {
        // Does nothing before initialize or when no purpose string is stored; otherwise all four
        // consent types are set, each defaulting to DENIED.
        if (analytics != null) {
            String purposeConsents = PrefsStore.getDefaultString("IABTCF_PurposeConsents");
            Logger.debug(MODULE_NAME, "purposeConsents=", purposeConsents);
            if (!StringUtils.isEmpty(purposeConsents)) {
                boolean adStorage = false;
                boolean adUserData = false;
                boolean adPersonalization = false;
                boolean analyticsStorage = false;
                
                // Index i holds purpose i+1, so index 0 is purpose 1. Example "1000001000": ad
                // storage and ad user data are granted, personalization and analytics storage are
                // denied.
                if (purposeConsents.charAt(0) == '1') {
                    adStorage = true;
                }

                // Each length guard keeps the highest index read in range; shorter strings leave
                // that flag false.
                if (purposeConsents.length() > 6) {
                    //Purpose 1 - Store and/or access information on a device
                    //Purpose 7 - Measure ad performance
                    if (purposeConsents.charAt(0) == '1' && purposeConsents.charAt(6) == '1') {
                        adUserData = true;
                    }
                }

                //Purpose 3 - Create a personalised ads profile
                //Purpose 4 - Select personalised ads
                if (purposeConsents.length() > 3) {
                    if (purposeConsents.charAt(2) == '1' && purposeConsents.charAt(3) == '1') {
                        adPersonalization = true;
                    }
                }

                //Purpose 7 - Measure ad performance
                //Purpose 9 - Apply market research to generate audience insights
                //Purpose 10 - Develop and improve products
                if (purposeConsents.length() > 9) {
                    if (purposeConsents.charAt(6) == '1' && purposeConsents.charAt(8) == '1' && purposeConsents.charAt(9) == '1') {
                        analyticsStorage = true;
                    }
                }

                Logger.debug(MODULE_NAME, "adStorage=", adStorage, "\uff0cadUserData=", adUserData, ",adPersonalization=", adPersonalization, ",analyticsStorage=", analyticsStorage);

                // An EnumMap keyed by consent type; all four keys are filled before setConsent.
                Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentMap = new EnumMap<>(
                        FirebaseAnalytics.ConsentType.class);
                consentMap.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, analyticsStorage 
                    ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
                consentMap.put(FirebaseAnalytics.ConsentType.AD_STORAGE, adStorage 
                    ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
                consentMap.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, adUserData 
                    ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
                consentMap.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, adPersonalization 
                    ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
                
                analytics.setConsent(consentMap);
            }
        }

    }
}
