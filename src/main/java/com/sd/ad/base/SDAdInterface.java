package com.sd.ad.base;

import android.app.Activity;
import android.view.MenuItem;

import com.sd.ad.SDAdCallback;
import com.sd.ad.SDAdManager;
import com.sd.ad.SDAdsStatus;
import com.sd.ad.SDAdsType;
import com.sd.ad.data.SDAdAnalytics;
import com.sd.ad.data.SDAdConfigData;
import com.sd.ad.data.SDAdObject;
import com.sd.ad.data.SDAdParam;
import com.sd.model.SDParamAd;

import app.analytics.RemoteConfigAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.util.PrefsStore;
import app.util.StringUtils;
import app.util.Clock;

import event.codes.StringTable;

import logging.Logger;

import services.ServiceLocator;

/// <summary>
/// Ad Interface.
/// </summary>
public class SDAdInterface {
    public SDParamAd mParamAd2;
    // Callback.
    protected SDAdCallback mCallBack = null;

    /**
     * Current show state; checkShowEdStatus reads it to block overlapping shows, and the close and
     * failure paths set it back to Ad_Close or Ad_None.
     */
    protected SDAdsStatus mAdStatus = SDAdsStatus.Ad_None;
    protected String mAdUnitId;
    /**
     * Set by onLoadBefore and read once by the load callbacks, which zero it so a second callback
     * reports a duration of -1.
     */
    protected long mLoadTime;
    public int mType;
    protected String mNetworkName;
    public SDParamAd mParamAd;
    protected String mMapKey;
    protected boolean mIsInit;
    public int AutoInit;
    protected long mBaseRefreshTime;
    /**
     * Drives the exponential retry delay in tryLoadAd; onAdSdkLoaded resets it to 0 after a
     * successful load.
     */
    protected int mRetryAttempt;
    /**
     * Guard against scheduling a second load while one is pending; tryLoadAd sets it and the load
     * callbacks clear it.
     */
    protected boolean mIsLoading;
    protected boolean mIsLoaded;
    /**
     * Stamped by onAdShowReady; checkShowEdStatus measures from it to release a show that appears
     * stuck.
     */
    protected long mShowTime;

    protected Activity mActivity;

    /**
     * Only ever set to null in this class; the loaded-key bookkeeping uses mLoadedCache instead.
     */
    protected ArrayList<Object> mCacheAd;

    @Deprecated
    protected void OnAdLoadFailed() {
        // Clearing the flag first lets the next tryLoadAd call schedule a new load.
        mIsLoading = false;
        // When AutoInit is 2, a failed load also takes the show-failure path, so a pending reward
        // video drops its loading screen.
        if (AutoInit == 2) {
            OnAdShowFailed();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////
// Loading process.
///////////////////////////////////////////////////////////////////////////////////////////////////
    @Deprecated
    protected void OnAdLoaded() {
        mIsLoaded = true;
        mRetryAttempt = 0;
        mIsLoading = false;
    }

    protected void OnAdShowFailed() {
        // Only reward types reset their status and hide the loading view, because only they show
        // that view in onAdShow.
        if (mType == SDAdsType.AT_RewardVideo || mType == SDAdsType.AT_Int_RewardVideo) {
            mAdStatus = SDAdsStatus.Ad_None;
            hideLoadingView();
        }
    }

    @Deprecated
    protected void OnAdShowing() {
        if (mType == SDAdsType.AT_Splash || mType == SDAdsType.AT_Interstitial || mType == SDAdsType.AT_IntGraphic
                || mType == SDAdsType.AT_RewardVideo || mType == SDAdsType.AT_Int_RewardVideo) {
            ServiceLocator.getAppState().setAdShowing(true);
        }
    }

    @Deprecated
    protected void OnAdShowingBefore() {
        if (mType == SDAdsType.AT_RewardVideo || mType == SDAdsType.AT_Int_RewardVideo) {
            showLoadingView();
        }
    }

    protected void OnSdkClose() {
        if (mType == SDAdsType.AT_Splash || mType == SDAdsType.AT_Interstitial || mType == SDAdsType.AT_IntGraphic
                || mType == SDAdsType.AT_RewardVideo || mType == SDAdsType.AT_Int_RewardVideo) {
            ServiceLocator.getAppState().setAdShowing(false);
            // Splash ads only clear the showing flag; the other full-screen types also record the
            // close with the ad manager and end the analytics session.
            if (mType == SDAdsType.AT_Interstitial || mType == SDAdsType.AT_IntGraphic || mType == SDAdsType.AT_RewardVideo
                    || mType == SDAdsType.AT_Int_RewardVideo) {
                if (mType == SDAdsType.AT_Interstitial || mType == SDAdsType.AT_IntGraphic) {
                    ServiceLocator.getAppState().notifyAdEnd(1L);
                }
                mAdStatus = SDAdsStatus.Ad_Close;
                ServiceLocator.getAdManager().noteAdData(mType, mPlaceId);
                ServiceLocator.getAnalyticsTracker().trackSessionEnd();
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////
// Show process.
/////////////////////////////////////////////////////////////////////////////////////////////////////
    @Deprecated
    protected void OnSdkImpression() {
        if (mType == SDAdsType.AT_RewardVideo || mType == SDAdsType.AT_Int_RewardVideo) {
            hideLoadingView();
        }
    }

    @Deprecated
    protected void OnSdkImpressionFailed() {
        if (mType == SDAdsType.AT_Interstitial || mType == SDAdsType.AT_IntGraphic) {
            ServiceLocator.getAppState().notifyAdEnd(1L);
            ServiceLocator.getAppState().setAdShowing(false);
            mAdStatus = SDAdsStatus.Ad_Close;
        } else if (mType == SDAdsType.AT_RewardVideo || mType == SDAdsType.AT_Int_RewardVideo) {
            ServiceLocator.getAppState().setAdShowing(false);
            mAdStatus = SDAdsStatus.Ad_Close;
            hideLoadingView();
        }
    }

    /**
     * mBaseRefreshTime is the default retry delay in milliseconds (10000) that tryLoadAd uses when
     * it is asked for a delay of 0.
     */
    public SDAdInterface() {
        mPlaceId = "";
        mBaseRefreshTime = 1000 * 10; // 10 second
        mActivity = null;
        mIsInit = false;
        mIsLoading = mIsLoaded = false;
        mRetryAttempt = 0;
        mCacheAd = null;
        mNetworkName = "";
    }

    /**
     * Resolves mTypeName once from the type, so every analytics call made by this instance is
     * tagged with it.
     */
    public SDAdInterface(Activity activity, SDParamAd paramAd, int type) {
        mBaseRefreshTime = 1000 * 10; // 10 second
        mIsInit = false;
        mRetryAttempt = 0;
        mCacheAd = null;
        mNetworkName = "";
        mActivity = activity;
        mParamAd = paramAd;
        mType = type;
        mTypeName = SDAdManager.GetAdTypeName(type);
    }

    public void onStop() {
    }

    public void closeAd() {
    }

    public void closeAd(int type) {
    }

    public void onResume() {
    }

    /**
     * Stamped in onAdShowReady for full-screen types; impression and impression-failure callbacks
     * report the time elapsed since it.
     */
    private long mImpressionTime;

    public String PlaceId() {
        return mPlaceId;
    }

    public void onPause() {
    }

    public void initAd() {
    }

    public void initAd(Activity activity, String placeId) {
    }

    public void onDestroy() {
    }

    public void CheckStatus() {
    }

    public void OnReloadAd() {
    }

    protected void reset() {
    }

    public boolean isInit() {
        return mIsInit;
    }

    public void loadAd() {
    }

    public boolean isReady2() {
        return false;
    }

    public boolean isReady() {
        // Shorthand for isReady(1, ""); subclasses decide what the type argument and empty
        // placement id mean.
        return isReady(1, "");
    }

    public boolean isReady(int type, String psid) {
        return false;
    }

    public boolean loadedAd(int type) {
        return false;
    }

    public void SetIdx(int idx) {
        mIdx = idx;
    }

    public void SetMapKey(String mapKey) {
        mMapKey = mapKey;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////
// Show AD.
/////////////////////////////////////////////////////////////////////////////////////////////////////
    protected void showAd() {
    }

    public void showAd(String psid) {
    }

    @Deprecated
    public void showAd(String psid, int time, int part) {
    }

    public void showAd(SDAdParam param) {
        // Forwards only the param's mCpPlaceId, so overrides of showAd(String) also handle
        // param-based calls.
        showAd(param.mCpPlaceId);
    }

    /**
     * Returns true while a show is in progress, which tells callers not to show again. If the ad
     * has stayed in Ad_Show past the 15 * 1000 threshold since mShowTime, the status is reset to
     * Ad_None and the method returns false, so a missing close callback cannot block showing for
     * good.
     */
    protected boolean checkShowEdStatus() {
        if (mAdStatus == SDAdsStatus.Ad_Show) {
            Logger.warn(getAdBase().mTagName, Logger.typeName(mType), " can not show interstitial(showing)");
            long d = Clock.elapsedSince(mShowTime);
            if (d >= 15 * 1000) {
                mAdStatus = SDAdsStatus.Ad_None;
            } else {
                return true;
            }
        }
        return false;
    }

    protected void onLoadBefore() {
        mLoadTime = Clock.now();
    }

    protected void onLoad() {
        SDAdAnalytics.Analytics(mTypeName, StringTable.eventLoad, "", "", "retry attempt:"
                + mRetryAttempt, -1, -1);
    }

    protected void onAdSdkLoadFailed(String placeId, String msg) {
        mIsLoading = false;
        long leng = -1;
        // Types 1 and 2, and loads that did not go through onLoadBefore, report a duration of -1;
        // otherwise the elapsed time is sent and mLoadTime is cleared.
        if (mType != 2 && mType != 1 && mLoadTime != 0) {
            leng = Clock.now() - mLoadTime;
            mLoadTime = 0;
        }
        SDAdAnalytics.Analytics(mTypeName, StringTable.eventLoadFailed, "", "", placeId,
                -1, leng);
        if (AutoInit == 2) {
            OnAdShowFailed();
        }
    }

    protected void onAdSdkLoaded(String placeId) {
        mIsLoaded = true;
        mRetryAttempt = 0;
        mIsLoading = false;
        long leng = -1;
        // Same duration rule as the failure path: for example, mLoadTime 1000 and now 3500 report
        // 2500, then mLoadTime becomes 0.
        if (mType != 2 && mType != 1 && mLoadTime != 0) {
            leng = Clock.now() - mLoadTime;
            mLoadTime = 0;
        }
        SDAdAnalytics.Analytics(mTypeName, StringTable.eventLoaded, "", placeId, "",
                -1, leng);
    }

    protected void onAdShowReadyFailed() {
    }

    /**
     * Must run before the impression callbacks, because they subtract mImpressionTime set here;
     * without it they would measure from 0 or from an earlier show.
     */
    protected void onAdShowReady() {
        mShowTime = Clock.now();
        SDAdAnalytics.Analytics(mTypeName, StringTable.eventShowReady, mPlaceId, "", "", -1, -1);
        if (mType == SDAdsType.AT_Splash || mType == SDAdsType.AT_Interstitial || mType == SDAdsType.AT_IntGraphic
                || mType == SDAdsType.AT_RewardVideo || mType == SDAdsType.AT_Int_RewardVideo) {
            mImpressionTime = Clock.now();
            ServiceLocator.getAppState().setAdShowing(true);
        }
    }

    protected void onAdShow() {
        SDAdAnalytics.Analytics(mTypeName, StringTable.eventShow, mPlaceId, "", "", -1, -1);
        // The loading view shown here for reward types is hidden again by onAdSdkImpression,
        // onSdkImpressionFailed or OnAdShowFailed.
        if (mType == SDAdsType.AT_RewardVideo || mType == SDAdsType.AT_Int_RewardVideo) {
            //show loading view
            showLoadingView();
        }
    }

    protected void onAdSdkRewarded(String msg) {
        SDAdAnalytics.Analytics(mTypeName, StringTable.eventRewarded, mPlaceId, msg, "", -1, -1);
    }

    protected void onAdSdkClose(String msg) {
        onAdSdkClose(msg, false);
    }

    /**
     * For full-screen types this restarts the cooldown, clears the showing flag, sets Ad_Close
     * and, except for splash, records the close with the ad manager and ends the analytics
     * session. The "end" track is sent only when trackEnd is true and the type is AT_RewardVideo.
     */
    protected void onAdSdkClose(String msg, boolean trackEnd) {
        SDAdAnalytics.Analytics(mTypeName, StringTable.eventSdkClose, mPlaceId, msg, "", -1, -1);
        if (mType == SDAdsType.AT_Splash || mType == SDAdsType.AT_Interstitial || mType == SDAdsType.AT_IntGraphic
                || mType == SDAdsType.AT_RewardVideo || mType == SDAdsType.AT_Int_RewardVideo) {
            updateCd();
            ServiceLocator.getAppState().setAdShowing(false);
            if (mType == SDAdsType.AT_Interstitial || mType == SDAdsType.AT_IntGraphic || mType == SDAdsType.AT_RewardVideo
                    || mType == SDAdsType.AT_Int_RewardVideo) {
                if (mType == SDAdsType.AT_Interstitial || mType == SDAdsType.AT_IntGraphic) {
                    ServiceLocator.getAppState().notifyAdEnd(1L);
                }
                ServiceLocator.getAdManager().noteAdData(mType, mPlaceId);
                ServiceLocator.getAnalyticsTracker().trackSessionEnd();
            }
            mAdStatus = SDAdsStatus.Ad_Close;
            if (trackEnd && mType == SDAdsType.AT_RewardVideo) {
                SDAdManager.adTrack(mType, mPlaceId, "end");
            }
        }
    }

    protected void onAdSdkClick(String adInfo) {
        SDAdAnalytics.Analytics(mTypeName, StringTable.eventClick, mPlaceId, adInfo, "", -1, -1);
    }

    /**
     * Reports time since onAdShowReady for reward and interstitial types, or -1 for other types.
     * cpm goes to trackRevenue for reward types and to trackAdRevenue for interstitial types and
     * type 13; only AT_RewardVideo and AT_Interstitial get the "impression" track.
     */
    protected void onAdSdkImpression(String placeId, double cpm) {
        long timer = -1;
        if (mType == SDAdsType.AT_RewardVideo || mType == SDAdsType.AT_Int_RewardVideo || mType == SDAdsType.AT_Interstitial || mType == SDAdsType.AT_IntGraphic) {
            timer = Clock.now() - mImpressionTime;
        }
        SDAdAnalytics.Analytics(mTypeName, StringTable.eventImpression, mPlaceId, placeId, "",
                -1, timer);
        if (mType == SDAdsType.AT_RewardVideo || mType == SDAdsType.AT_Int_RewardVideo) {
            hideLoadingView();
            ServiceLocator.getAnalyticsTracker().trackRevenue(cpm);
        } else if (mType == SDAdsType.AT_Interstitial || mType == 13 || mType == SDAdsType.AT_IntGraphic) {
            ServiceLocator.getAnalyticsTracker().trackAdRevenue(cpm);
        }
        if (mType == SDAdsType.AT_RewardVideo || mType == SDAdsType.AT_Interstitial) {
            SDAdManager.adTrack(mType, mPlaceId, "impression");
        }
    }

    protected void onSdkImpressionFailed(String placeId, String errorInfo, String error) {
        long timer = -1;
        if (mType == SDAdsType.AT_RewardVideo || mType == SDAdsType.AT_Int_RewardVideo || mType == SDAdsType.AT_Interstitial || mType == SDAdsType.AT_IntGraphic) {
            timer = Clock.now() - mImpressionTime;
        }
        SDAdAnalytics.Analytics(mTypeName, StringTable.eventImpressionFailed, mPlaceId, placeId,
                errorInfo, -1, timer);

        // Interstitials restart the cooldown on failure just as on close; reward types only clear
        // the showing state and hide the loading view.
        if (mType == SDAdsType.AT_Interstitial || mType == SDAdsType.AT_IntGraphic) {
            updateCd();
            ServiceLocator.getAppState().notifyAdEnd(1L);
            ServiceLocator.getAppState().setAdShowing(false);
            mAdStatus = SDAdsStatus.Ad_Close;
        } else if (mType == SDAdsType.AT_RewardVideo || mType == SDAdsType.AT_Int_RewardVideo) {
            ServiceLocator.getAppState().setAdShowing(false);
            mAdStatus = SDAdsStatus.Ad_Close;
            hideLoadingView();
        }
    }

    protected void onAdClose() {
        SDAdAnalytics.Analytics(mTypeName, StringTable.eventClose, mPlaceId, "", "", -1, -1);
    }

    protected void onAdSdkRevenue(String placeId, double cpm) {
        SDAdAnalytics.Analytics(mTypeName, StringTable.eventRevenue, mPlaceId, placeId, "", cpm, -1);
    }

    /**
     * Schedules the next load after a delay. -1 means load now with no backoff; 0 means use
     * mBaseRefreshTime. Any other value is replaced by the config RefreshTime in seconds when it
     * is set, and 2^min(6, mRetryAttempt) seconds are added. For example, with a request of 0, no
     * config and mRetryAttempt 2, the delay is 10000 + 4000 = 14000 ms.
     */
    protected void tryLoadAd(long refreshTime) {
        if (mIsLoading) {
            return;
        }
        try {
            long time = refreshTime;
            if (refreshTime == -1)
                refreshTime = 0;
            else if (refreshTime == 0) {
                refreshTime = mBaseRefreshTime;
            }
            if (time != -1) {
                long fractionSeconds = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mRetryAttempt)));
                SDAdConfigData adConfigData = null;
                SDAdObject adObject = ServiceLocator.getAdManager().getAdObjectByIdx(mType, mIdx);
                if (adObject != null && adObject.mAdConfigData != null) {
                    adConfigData = adObject.mAdConfigData;
                    if (adConfigData.RefreshTime != 0)
                        refreshTime = adConfigData.RefreshTime * 1000L;
                }

                refreshTime = refreshTime + fractionSeconds;
            }
            // The counter also rises on -1 requests, so immediate reloads count toward the limit.
            mRetryAttempt++;

            // On the eleventh attempt the counter resets and nothing is scheduled; mIsLoading
            // stays false, so a later call starts a fresh cycle of backoff.
            if (mRetryAttempt > 10) {
                Logger.warn(getAdBase().mTagName, Logger.typeName(mType), " TryLoadAd()=>Don't " +
                        "reload if it exceeds 10 times.");
                mRetryAttempt = 0;
                return;
            }

            // Set before the message is sent, so a re-entrant call during scheduling returns
            // early.
            mIsLoading = true;

            Logger.info(getAdBase().mTagName, Logger.typeName(mType), " TryLoadAd, refreshTime : ",
                    refreshTime, ", mRetryAttempt : ",
                    mRetryAttempt);

            if (getAdBase() != null)
                getAdBase().sendMessageDelayed(mMapKey, "Load", mType, refreshTime);
        } catch (Exception e) {
            Logger.error("sd_ad", "TryLoadAd()=> " + e.getMessage());
            // Nothing was scheduled, so a later call may load again.
            mIsLoading = false;
        }
    }

    /**
     * Called on close and on interstitial impression failure; checkCd then stays false until the
     * configured cooldown has passed again.
     */
    protected void updateCd() {
        // reset time
        int_cd_time = System.currentTimeMillis();
        isCdReady = false;
    }

    /**
     * Placements that checkRemoteAd accepts skip the cooldown. Otherwise readiness latches true
     * once the time since int_cd_time exceeds the remote-config value in seconds, for example 30
     * means more than 30000 ms. It stays true until updateCd runs.
     */
    protected boolean checkCd() {
        if (ServiceLocator.getAdManager().checkRemoteAd(mPlaceId)) {
            return true;
        }
        if (!isCdReady) {
            long long_cd_time = System.currentTimeMillis();
            double result = RemoteConfigAdapter.getDouble(StringTable.adCdTimeKey);
            if (long_cd_time - int_cd_time > (result * 1000)) {
                isCdReady = true;
            }
        }
        return isCdReady;
    }

    /**
     * Placements that checkRemoteAd accepts never count as a new user. Otherwise the user stops
     * being new once the time since the stored first-start time exceeds the remote-config seconds;
     * for example, 86400 means one day.
     */
    protected boolean checkNewUser() {
        if (ServiceLocator.getAdManager().checkRemoteAd(mPlaceId)) {
            return false;
        }
        // Because isNewUser is static and only ever changes to false, once one instance clears it
        // every instance skips the check.
        if (!isNewUser) return isNewUser;
        double result = RemoteConfigAdapter.getDouble(StringTable.newUserTimeKey);
        long startTime = PrefsStore.getLong(StringTable.firstStartTimeKey);
        long long_cd_time = System.currentTimeMillis();
        if (long_cd_time - startTime > (result * 1000)) {
            isNewUser = false;
        }
        return isNewUser;
    }

    protected int getCacheCount() {
        if (mLoadedCache == null)
            return 0;
        return mLoadedCache.size();
    }

    /**
     * Keys are kept unique, so getCacheCount gives the number of distinct loaded entries, not the
     * number of load events.
     */
    protected void addCacheCount(String key) {
        if (mLoadedCache == null)
            mLoadedCache = new ArrayList<>();
        if (!mLoadedCache.contains(key))
            mLoadedCache.add(key);
    }

    protected void removeCacheCount(String key) {
        if (mLoadedCache != null && mLoadedCache.contains(key)) {
            mLoadedCache.remove(key);
        }
    }

    /**
     * Looked up once by the "sd_ad" key and cached in adBase; tryLoadAd sends its delayed load
     * messages through it.
     */
    protected SDAdBase getAdBase() {
        if (adBase == null) {
            adBase = ServiceLocator.getAdapterManager().getAdBase("sd_ad");
        }
        return adBase;
    }

    public void setAdStatus(SDAdsStatus status) {
        mAdStatus = status;
    }

    public void showLoadingView() {
        // Only AutoInit modes 2 and 3 drive the app's loading screen; other modes leave show and
        // hide as no-ops.
        if (AutoInit == 2 || AutoInit == 3) {
            // show screen
            ServiceLocator.getAppState().showLoading();
        }
    }

    public void hideLoadingView() {
        if (AutoInit == 2 || AutoInit == 3) {
            // hide screen
            ServiceLocator.getAppState().hideLoading();
        }
    }

    public void setCallBack(SDAdCallback callback) {
        mCallBack = callback;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Taken lazily from mParamAd.Value while mAdUnitId is empty, so mParamAd must be set before
     * the first call.
     */
    public String getAdUnitId() {
        if (StringUtils.isEmpty(mAdUnitId)) {
            mAdUnitId = mParamAd.Value;
        }
        return mAdUnitId;
    }

    public String getParamValueId() {
        return mParamAd.Value;
    }

    protected SDAdBase adBase;
    protected List<String> mLoadedCache;
    protected int mIdx = 1;
    protected String mPlaceId = "";
    protected String mTypeName;
    /**
     * Wall-clock millisecond stamp of the last cooldown start; starting at 0 lets the first
     * checkCd pass for any cooldown shorter than the epoch time.
     */
    protected long int_cd_time;
    protected boolean isCdReady;

    /**
     * Static, so it is shared by every ad instance in the process.
     */
    protected static boolean isNewUser = true;

    /**
     * Get placeId
     */
    public String getPlaceId() {
        return mPlaceId;
    }

    public boolean isSetCallBack() {
        return mCallBack != null;
    }
}
