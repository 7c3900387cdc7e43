/*
 * Connects the app's ad layer to the AppLovin MAX SDK. A lazily created singleton registers itself
 * with the adapter manager and, on its first setup, binds the activity, loads its parameter object
 * and registers one creator per ad type; SDK initialisation then runs as a background task. Load,
 * show, check and close requests are routed by ad type and placement index to the SDAdInterface
 * object returned by getAdObj, and each becomes a logged no-op when no object exists. Ad outcomes
 * come back through sendAdEventFull, which fills a pooled SDAdInfo, dispatches it to the listener
 * by status and passes revenue on to analytics adapters.
 */
package app.ads;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.applovin.mediation.MaxSegment;
import com.applovin.mediation.MaxSegmentCollection;
import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.sd.ad.SDAdAdapter;
import com.sd.ad.SDAdListener;
import com.sd.ad.SDAdsType;
import com.sd.ad.base.SDAdBase;
import com.sd.ad.base.SDAdInterface;
import com.sd.ad.data.SDAdAnalytics;
import com.sd.ad.data.SDAdInfo;
import com.sd.ad.data.SDAdParam;
import com.sd.ad.data.SDAdRevenueData;
import com.sd.applovin.core.ad.SDAdBanner;
import com.sd.applovin.core.ad.SDAdInterstitial;
import com.sd.applovin.core.ad.SDAdNative;
import com.sd.applovin.core.ad.SDAdNativeBanner;
import com.sd.applovin.core.ad.SDAdReward;
import com.sd.applovin.core.ad.SDAdSplash;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.UUID;

import app.analytics.AnalyticsAdapter;
import app.util.AppInfo;
import app.util.JsonUtils;
import app.util.StringUtils;

import event.codes.CallResult;

import tasks.TaskRunner;

import consent.ConsentChecker;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import services.ServiceLocator;


/**
 * Inherits getAdObj, getPlaceIdx, creatorAd, mParaObject and the listener and activity accessors
 * used throughout from SDAdBase.
 */
public class MaxAdController extends SDAdBase
{

    /**
     * Builds the instance on the first call only: base init, log tag and registration under the
     * key sd_ad all happen once, and later calls return the same object.
     */
    public static MaxAdController getInstance()
    {
        if (instance == null)
        {
            instance = new MaxAdController();
            instance.init();
            instance.mTagName = "sd_max";
            ServiceLocator.getAdapterManager()
                    .register("sd_ad", instance);
        }
        return instance;
    }

    private static MaxAdController instance;
    /**
     * Set by the first setup call so activity binding, platform tagging, parameter loading and
     * creator registration run once, while SDK initialisation still depends on each call's initSdk
     * flag.
     */
    boolean initialized = false;

    private MaxAdController()
    {
        logVersionName("sd_max", "com.sd.applovin.core.BuildConfig");
    }

    /**
     * The listener is set before start so that the initStartSdk and initSdkFinish callbacks fired
     * from initAppLovin reach it.
     */
    public static void initWithListener(SDAdListener adListener)
    {
        setAdListener(adListener);
        start(true);
    }

    /**
     * With false, only the one-time setup runs and SDK initialisation waits for a later
     * start(true).
     */
    public static void start(boolean initSdk)
    {
        getInstance().setup(initSdk);
    }

    public static void setAdListener(final SDAdListener listener)
    {
        getInstance().setListener(listener);
    }

    /**
     * Registers nine creators, each pairing one or two string keys with an implementing class and
     * an ad type; the two banner types, AT_Interstitial and AT_RewardVideo take a second key.
     * SDAdNativeBanner and SDAdInterstitial each serve two types. initNewObjEnd is called only
     * after every registration.
     */
    private void registerAdCreators()
    {
        Logger.info("sd_max", "init new obj");
        creatorAd("8a88234fc149ed91eea7b45e56efd502", SDAdSplash.class, SDAdsType.AT_Splash);
        creatorAd("6a1c197bdb97a2a4d2a5b3071bbae170", "3c8cdefc2bd06bff15fa5b776c11bf11", SDAdBanner.class, SDAdsType.AT_Banner_Bottom);
        creatorAd("ed382aeb77ee3e4d59093dd55a2c6dae", "2b899add24eec3c3ff90795027e00cf4", SDAdBanner.class, SDAdsType.AT_Banner_Top);

        creatorAd("4213d1f9453f4740e1f04a1a4cc0b9d9", SDAdNativeBanner.class, SDAdsType.AT_Banner_Native);

        creatorAd("1e7a8bb4f650fdfa7c67eb45ebbac5ad", SDAdNativeBanner.class, SDAdsType.AT_Banner_Native_Top);

        creatorAd("2fb311b55eadabbefd1595339c6df204", "90165d9a92ee1011c7adcb1f28340247", SDAdInterstitial.class, SDAdsType.AT_Interstitial);
        creatorAd("29c69aac6144a2f403d46d1c338609f8", SDAdInterstitial.class, SDAdsType.AT_IntGraphic);
        creatorAd("14a0713187e044ddab4463fdc6fc276c", "5bde91ce3e3111a9642f0b7ba81d1758", SDAdReward.class, SDAdsType.AT_RewardVideo);
        creatorAd("13e04d85ae9cfb98ee28574e5a3d1402", SDAdNative.class, SDAdsType.AT_Native);
        initNewObjEnd();
    }

    /**
     * Runs on the TaskRunner task started by initSdk. With the sd_google_cmp adapter present and
     * reporting consent, the AppLovin privacy flags are set to consent given and do-not-sell off,
     * and initColumbus receives true; with no adapter or no consent the privacy flags are left
     * untouched and initColumbus receives false.
     */
    private void initAppLovin()
    {
        if (getListener() != null)
        {
            getListener().initStartSdk();
        }


        final ConsentChecker consentChecker = (ConsentChecker) ServiceLocator.getAdapterManager().getAdapter("sd_google_cmp");
        if (consentChecker != null && consentChecker.hasConsent())
        {
            AppLovinPrivacySettings.setHasUserConsent(true, getActivity());
            AppLovinPrivacySettings.setDoNotSell(false, getActivity());

            initColumbus(true, Logger.isOn(Logger.debugOption));
        } else
        {
            initColumbus(false, Logger.isOn(Logger.debugOption));
        }
        SDAdAnalytics.AnaInit();

        // The SDK key is read from mParaObject, which setup fills before initSdk runs; the segment
        // collection adds a single MaxSegment built from the listed values.
        AppLovinSdkInitializationConfiguration.Builder builder = AppLovinSdkInitializationConfiguration.builder(mParaObject.getString("c0195004fcc85264c4cf9f5994ef72fa"), getActivity());
        builder.setMediationProvider(AppLovinMediationProvider.MAX);
        final AppLovinSdkInitializationConfiguration initConfig = builder.setSegmentCollection(
                MaxSegmentCollection.builder().addSegment(new MaxSegment(849, Arrays.asList(1, 3))).build()
        ).build();

        // initialize returns before onSdkInitialized fires, so the optional adapter and
        // initTorneRel below run without waiting; only the success analytics, initSdkFinish and
        // initSubSdK wait for the callback.
        AppLovinSdk.getInstance(getActivity())
                .initialize(initConfig, new AppLovinSdk.SdkInitializationListener()
                {
                    @Override
                    public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
                    {

                        SDAdAnalytics.AnaInitSuccess();
                        if (getListener() != null)
                        {
                            getListener().initSdkFinish();
                        }

                        initSubSdK();
                    }
                });

        // The Amazon adapter is optional and only present when its module is bundled
        amazonAdapter = (SDAdAdapter) JsonUtils.invokeStatic("com.sd.applovin.core.amazon.ApplovinAmazon", "getInstance");
        // When invokeStatic returns null, the optional adapter's init is skipped and getAdapter
        // later returns null.
        if (amazonAdapter != null)
        {
            amazonAdapter.init(mParaObject.getString("481caa15da667757d43ce6b0677cbff8"));
        }
        initTorneRel();
    }

    /**
     * Calls a static init(Context, String) through reflection, passing the activity and a key from
     * mParaObject, and does so only when that key is non-empty. A missing class or method, or an
     * exception thrown inside init, is logged and swallowed so SDK setup carries on.
     */
    private void initTorneRel()
    {
        try
        {
            String key = mParaObject.getString("78897ce3864c7f04a074ac4bc49d1046");
            if(!StringUtils.isEmpty(key))
            {
                Class<?> torneRelClass = Class.forName("com.tornerel.tax.api.TorneRelAds");
                Method initMethod = torneRelClass.getMethod("init", Context.class, String.class);

                initMethod.invoke(null, getActivity(), key);
            }

        } catch (ClassNotFoundException e)
        {
            Logger.error("sd_max","initTorneRelAds error :",e.getLocalizedMessage());
        } catch (InvocationTargetException e)
        {
            Logger.error("sd_max","initTorneRelAds error :",e.getLocalizedMessage());
        } catch (NoSuchMethodException e)
        {
            Logger.error("sd_max","initTorneRelAds error :",e.getLocalizedMessage());
        } catch (IllegalAccessException e)
        {
            Logger.error("sd_max","initTorneRelAds error :",e.getLocalizedMessage());
        }

    }

    /**
     * Sets GDPR consent and debug mode through reflection. setGDPRConsent is looked up with a
     * boxed Boolean parameter and setDebugOn with a primitive boolean; getMethod matches exact
     * parameter types, so changing either type raises NoSuchMethodException, which is only logged.
     */
    private void initColumbus(boolean gdprConsent, boolean isDebug)
    {
        try
        {
            Class<?> columbusClazz = Class.forName("com.zeus.gmc.sdk.mobileads.columbus.ad.AdGlobalSdk");
            Method setGDPRConsent = columbusClazz.getMethod("setGDPRConsent", Boolean.class);
            Method setDebug = columbusClazz.getMethod("setDebugOn", boolean.class);

            setGDPRConsent.invoke(null,
                    gdprConsent);
            setDebug.invoke(null, isDebug);
        } catch (ClassNotFoundException e)
        {
            Logger.error("sd_max","setColumbus error :",e.getLocalizedMessage());
        } catch (InvocationTargetException e)
        {
            Logger.error("sd_max","setColumbus error :",e.getLocalizedMessage());
        } catch (NoSuchMethodException e)
        {
            Logger.error("sd_max","setColumbus error :",e.getLocalizedMessage());
        } catch (IllegalAccessException e)
        {
            Logger.error("sd_max","setColumbus error :",e.getLocalizedMessage());
        }
    }

    /**
     * Produces output only when Logger.isDebug is true and the error carries a waterfall: first
     * the waterfall name, test name and latency, then one verbose entry per network response with
     * its network, latency, credentials and error.
     */
    public void logWaterfallFailure(final MaxError error, int adType)
    {
        if (!Logger.isDebug()) return;
        final MaxAdWaterfallInfo waterfall = error.getWaterfall();
        if (waterfall == null) return;

        // Log waterfall info
        Logger.verbose("sd_max", Logger.typeName(adType), " onAdLoadFailed: Waterfall Name: ", waterfall.getName(), " and Test Name: ", waterfall.getTestName());
        Logger.debug("sd_max", Logger.typeName(adType), " onAdLoadFailed: Waterfall latency was: ",waterfall.getLatencyMillis(), " milliseconds");

        // Log Network Responses
        for (MaxNetworkResponseInfo networkResponse : waterfall.getNetworkResponses())
        {
            Logger.verbose("sd_max", Logger.typeName(adType), " onAdLoadFailed: Network -> ", networkResponse.getMediatedNetwork()
                    , "\n...latency: ", networkResponse.getLatencyMillis()
                    , "\n...credentials: ", Logger.bundleToString(networkResponse.getCredentials()), " milliseconds"
                    , "\n...error: ", networkResponse.getError());
        }
    }


    /**
     * Verbose SDK logging is switched on before the init task is queued, so it covers
     * initialisation; initAppLovin itself runs through TaskRunner rather than on the caller's
     * thread.
     */
    @Override
    protected void initSdk()
    {
        if (Logger.isDebug())
        {
            AppLovinSdk.getInstance(getActivity())
                    .getSettings()
                    .setVerboseLogging(true);
        }

        TaskRunner.run("applovin sdk init", this::initAppLovin);
    }

    @Override
    public void showAdInspector()
    {
        // Does nothing without an activity; otherwise the mediation debugger is opened on the UI
        // thread, because it displays a screen.
        if (getActivity() != null)
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    AppLovinSdk.getInstance(getActivity())
                            .showMediationDebugger();
                }
            });
        }
    }

    public void setup(boolean initSdk)
    {
        if (!initialized)
        {
            initialized = true;
            super.initActivity(getActivity());

            SDAdAnalytics.SetPlatform("max");

            setParaObject("a17248aa2c3920c788aec57e57103cb1");

            registerAdCreators();
        }
        // initSdk runs on every setup(true) call, not only the first, so each start(true) queues
        // another init task.
        if (initSdk)
        {
            initSdk();

            if(Logger.isDebug())
            {
                // The advertising id result is discarded; the call happens only in debug.
                AppInfo.getAdvertisingId();
            }
        }
    }

    /**
     * Null until initAppLovin obtains the optional adapter; getAdapter returns it as is.
     */
    protected SDAdAdapter amazonAdapter;


    /**
     * Same as sendAdEventFull with isReady false.
     */
    public static void sendAdEvent(CallResult status, int adType, String placeID, String ecpm, boolean isReward, MaxAd ad)
    {
        sendAdEventFull(status, adType, placeID, ecpm, isReward, ad, false);
    }

    /**
     * Nothing is built or sent while the listener is null. CALL_Revenue copies network, revenue
     * and format from ad, so ad must be non-null there, then notifies Firebase when present, the
     * listener, any sd_singular or sd_adjust adapter and reportPangleRevenue. CALL_AD_IMPRESSION
     * only calls onAdImpressionListen. Any other status sets ecpm when it is non-empty, calls
     * onVideoAdReward first when isReward is true and then onAdStatusListen.
     */
    public static void sendAdEventFull(CallResult status, int adType, String placeID, String ecpm, boolean isReward, MaxAd ad, boolean isReady)
    {
        if (getInstance().getListener() != null)
        {
            final SDAdInfo adInfo = SDAdInfo.Create();
            adInfo.mType = adType;
            adInfo.mStatus = status.getCode();
            adInfo.mPlaceId = placeID;
            adInfo.mAdPlatform = "AppLovin";
            adInfo.mIsReady = isReady;

            if (status == CallResult.CALL_Revenue)
            {

                adInfo.mNetWorkId = ad.getNetworkName();
                adInfo.mRevenue = ad.getRevenue();
                adInfo.mFormat = ad.getFormat().getLabel();
                if(ServiceLocator.getFirebase() != null)
                {
                    ServiceLocator.getFirebase().onAdInfo(adInfo);
                }
                getInstance().getListener().onAdRevenueListen(adInfo);
                AnalyticsAdapter singular = (AnalyticsAdapter) ServiceLocator.getAdapterManager().getAdapter("sd_singular");
                AnalyticsAdapter adjust = (AnalyticsAdapter) ServiceLocator.getAdapterManager().getAdapter("sd_adjust");
                // The revenue record is built only when at least one of the two adapters exists;
                // the same instance goes to both, with currency fixed to USD, and is recycled
                // after both calls.
                if(singular != null || adjust != null)
                {
                    SDAdRevenueData sdAdRevenueData = SDAdRevenueData.Create();
                    sdAdRevenueData.eventType = "AdRevenue";
                    sdAdRevenueData.adPlatform = "AppLovin";
                    sdAdRevenueData.currency = "USD";
                    sdAdRevenueData.revenue = ad.getRevenue();
                    sdAdRevenueData.adType = ad.getFormat().getLabel();
                    sdAdRevenueData.adUnitId = ad.getAdUnitId();
                    sdAdRevenueData.networkName = ad.getNetworkName();
                    if(singular != null)
                    {
                        singular.onAdRevenue(sdAdRevenueData);
                    }
                    if(adjust != null)
                    {
                        adjust.onAdRevenue(sdAdRevenueData);
                    }
                    sdAdRevenueData.Recycle();
                }
                getInstance().reportPangleRevenue(ad);

            } else if (status == CallResult.CALL_AD_IMPRESSION)
            {
                getInstance().getListener().onAdImpressionListen(adInfo);
            } else
            {
                if (!StringUtils.isEmpty(ecpm))
                    adInfo.ecpm = ecpm;

                if (isReward)
                {
                    getInstance().getListener().onVideoAdReward(adInfo);
                }
                getInstance().getListener().onAdStatusListen(adInfo);
            }
            Logger.debug("sd_max", "add listener=", adInfo);
            // adInfo is passed back to Recycle after every listener call has returned, so a
            // listener should copy any field it needs later.
            SDAdInfo.Recycle(adInfo);
        }
    }

    @Override
    public void onLoadConfigAd(SDAdParam adParam)
    {

    }

    @Override
    public void onLoadAD(int adType, String placeId)
    {
        // The load always targets index 1 of the type; placeId is only logged.
        Logger.verbose("sd_max", Logger.typeName(adType), " onLoad ad ", placeId);
        SDAdInterface sdAdInterface = getAdObj(adType, 1);
        if (sdAdInterface != null)
        {
            sdAdInterface.loadAd();
        } else
        {
            Logger.debug("sd_max", Logger.typeName(adType), " close ad obj is null");
        }
    }

    @Override
    public void showAd(int adType, String placeId)
    {
        Logger.verbose("sd_max", Logger.typeName(adType), " showAd Ad ", placeId);
        // Unlike onLoadAD, placeId is passed both to the lookup and to showAd.
        SDAdInterface sdAdInterface = getAdObj(adType, 1, placeId);
        if (sdAdInterface != null)
        {
            sdAdInterface.showAd(placeId);
        } else
        {
            Logger.debug("sd_max", Logger.typeName(adType), " showAd Ad obj is null");
        }
    }

    @Override
    public void showConfigAd(SDAdParam adParam)
    {
        Logger.verbose("sd_max", Logger.typeName(adParam.mType), " show config ad placeId=", adParam.mCpPlaceId);

        // getPlaceIdx turns mCpPlaceId into the index; the object found may have a different type
        // than requested, which is logged before showing with the whole param.
        SDAdInterface sdAdInterface = getAdObj(adParam.mType, getPlaceIdx(adParam.mCpPlaceId));
        if (sdAdInterface != null)
        {

            if (adParam.mType != sdAdInterface.mType)
            {
                Logger.verbose("sd_max", Logger.typeName(sdAdInterface.mType), " show config ad placeId2=", adParam.mCpPlaceId);
            }
            sdAdInterface.showAd(adParam);
        } else
        {
            Logger.debug("sd_max", Logger.typeName(adParam.mType), " show config ad obj is null");
        }
    }

    @Override
    public boolean checkAD(int adType, String placeId)
    {
        Logger.debug("sd_max", Logger.typeName(adType), " check Ad");
        boolean result = false;
        // Returns false when no object exists at index 1 for the type, otherwise that object's
        // isReady.
        SDAdInterface sdAdInterface = getAdObj(adType, 1);
        if (sdAdInterface != null)
        {
            result = sdAdInterface.isReady();

        } else
        {
            Logger.debug("sd_max", Logger.typeName(adType), " close ad obj is null");
        }
        return result;
    }

    @Override
    public boolean checkConfigAd(SDAdParam adParam)
    {
        boolean result = false;
        // Same as checkAD, except the index comes from getPlaceIdx of the param's placement id.
        SDAdInterface sdAdInterface = getAdObj(adParam.mType, getPlaceIdx(adParam.mCpPlaceId));
        if (sdAdInterface != null)
        {
            result = sdAdInterface.isReady();

        } else
        {
            Logger.debug("sd_max", Logger.typeName(adParam.mType), " check config ad obj is null");
        }
        return result;
    }

    @Override
    public void closeAd(int adType)
    {
        Logger.debug("sd_max", Logger.typeName(adType), " close Ad ");
        // Closes the object at index 1 of the type, the same one onLoadAD and checkAD use.
        SDAdInterface sdAdInterface = getAdObj(adType, 1);
        if (sdAdInterface != null)
        {
            sdAdInterface.closeAd();
        } else
        {
            Logger.debug("sd_max", Logger.typeName(adType), " close Ad obj is null");
        }

    }

    @Override
    public void closeConfigAd(SDAdParam adParam)
    {
        // Closes the object chosen by the param's type and placement index, matching showConfigAd
        // and checkConfigAd.
        SDAdInterface sdAdInterface = getAdObj(adParam.mType, getPlaceIdx(adParam.mCpPlaceId));
        if (sdAdInterface != null)
        {
            sdAdInterface.closeAd();
        } else
        {
            Logger.debug("sd_max", Logger.typeName(adParam.mType), " close config ad obj is null");
        }
    }

    public SDAdAdapter getAdapter()
    {
        return amazonAdapter;
    }

    /**
     * Sends an AdRevenue custom event to the sd_pangle_track adapter and returns early when the ad
     * or the adapter is missing. Every call puts a fresh random UUID in event_id and reads the
     * country code from the SDK configuration; a JSONException while filling the object is logged,
     * and no event is sent.
     */
    protected void reportPangleRevenue(MaxAd maxAd)
    {
        AnalyticsAdapter panAnalytics = (AnalyticsAdapter) ServiceLocator.getAdapterManager().getAdapter("sd_pangle_track");
        if(maxAd == null || panAnalytics == null)
        {
            return;
        }
        JSONObject eventData = new JSONObject();
        try
        {
            eventData.put("event_id", UUID.randomUUID());
            eventData.put("revenue", maxAd.getRevenue());
            eventData.put("country_code", AppLovinSdk.getInstance(getActivity()).getConfiguration().getCountryCode());

            eventData.put("network_name", maxAd.getNetworkName());
            eventData.put("ad_unit_id", maxAd.getAdUnitId());
            eventData.put("ad_format", maxAd.getFormat().toString());
            eventData.put("placement", maxAd.getPlacement());
            eventData.put("network_placement", maxAd.getNetworkPlacement());
            eventData.put("device_ad_mediation_platform", "applovin_max_sdk");

            Logger.debug("sd_max", "AdRevenue", eventData);
            panAnalytics.onCustomEvent("AdRevenue",eventData);
        } catch (JSONException e)
        {
            Logger.error("sd_max", "adRevenue pangle Json  error :", e.getLocalizedMessage());
        }
    }
}
