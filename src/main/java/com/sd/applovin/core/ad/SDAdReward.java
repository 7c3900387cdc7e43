/*
 * initAd builds the MaxRewardedAd, attaches an ad listener and a revenue listener, then starts the
 * first load. Each MAX callback is forwarded twice: to the base class's onAdSdk hooks and as a
 * CallResult event through MaxAdController. showAd checks readiness, reports the attempt, records
 * status and time, and then shows the ad on the UI thread. The rewarded flag is the only state the
 * listener and the close path share; onDestroy detaches both listeners before destroying the ad.
 */
package com.sd.applovin.core.ad;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.sd.ad.SDAdsStatus;
import com.sd.model.SDParamAd;

import app.ads.MaxAdController;

import app.ad.AdUnitIdAdapter;

import app.util.Clock;
import app.util.StringUtils;

import event.codes.CallResult;

import logging.Logger;

import services.ServiceLocator;

/**
 * Rewarded slot backed by one MaxRewardedAd. Like the interstitial, a new load is requested after
 * every close, display failure and load failure. The reward is paid on close, once the user has
 * earned it.
 */
public class SDAdReward extends AdUnitIdAdapter {
    MaxRewardedAd maxRewardedAd;
    /**
     * Set by onUserRewarded and read and cleared by onAdHidden, so each close is judged only by a
     * reward earned during that showing.
     */
    private boolean rewarded = false;

    /**
     * Called only from the UI-thread runnable posted by showAd, after readiness has been checked.
     */
    private void showLoadedAd() {
        maxRewardedAd.showAd();
    }

    public SDAdReward(Activity activity, SDParamAd paramAd, int type) {
        super(activity, paramAd, type);
    }

    @Override
    public void initAd() {
        // mIsInit is set before the activity check and reset when there is no activity, so a later
        // initAd can retry; after a successful init, further calls do nothing.
        if (this.mIsInit) return;
        this.mIsInit = true;

        if (this.mActivity == null) {
            this.mIsInit = false;
            return;
        }
        Logger.info("sd_max", Logger.typeName(this.mType), " initAd");

        // Both listeners are attached before loadAd at the end of this method, so the first load's
        // callbacks are not missed.
        this.maxRewardedAd = MaxRewardedAd.getInstance(this.getAdUnitId(), this.mActivity);
        this.maxRewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                Logger.debug("sd_max", Logger.typeName(SDAdReward.this.mType), " onAdLoaded: Loaded successfully ", ad.getAdUnitId());
                SDAdReward.this.onAdSdkLoaded(ad.getNetworkName());
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Logger.warn("sd_max", Logger.typeName(SDAdReward.this.mType), " onAdLoadFailed: code :", error.getCode(), ", msg : ", error.getMessage(), "adUnitId: ", adUnitId);
                SDAdReward.this.onAdSdkLoadFailed(String.valueOf(error.getCode()), error.getMessage());
                MaxAdController.getInstance().logWaterfallFailure(error, SDAdReward.this.mType);
                // Asks the base class for another load once the failure has been reported and
                // logged.
                SDAdReward.this.tryLoadAd(0);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Logger.debug("sd_max", Logger.typeName(SDAdReward.this.mType), " onAdDisplayed: ", ad.getAdUnitId());
                // Revenue times 1000 is the value per thousand impressions; for example 0.002
                // becomes 2.0.
                SDAdReward.this.onAdSdkImpression(ad.getNetworkName(), ad.getRevenue() * 1000);
                MaxAdController.sendAdEvent(CallResult.CALL_AD_IMPRESSION, SDAdReward.this.mType, SDAdReward.this.mPlaceId, "", false, ad);
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                Logger.debug("sd_max", Logger.typeName(SDAdReward.this.mType), " onUserRewarded: ", ad.getAdUnitId());
                SDAdReward.this.rewarded = true;
                SDAdReward.this.onAdSdkRewarded(ad.getNetworkName());
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Logger.debug("sd_max", Logger.typeName(SDAdReward.this.mType), " onAdHidden: Closed  ", ad.getAdUnitId());
                // A close after the reward pays it; an early close is reported as skipped.
                CallResult result = SDAdReward.this.rewarded ? CallResult.CALL_SUCCESS : CallResult.CALL_SKIPPED;
                // The flag is cleared before reporting, so the next showing starts unrewarded
                // whatever the event handlers do.
                SDAdReward.this.rewarded = false;
                MaxAdController.sendAdEvent(result, SDAdReward.this.mType, SDAdReward.this.mPlaceId, "", true, ad);
                SDAdReward.this.onAdSdkClose(ad.getNetworkName());
                SDAdReward.this.tryLoadAd(0);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Logger.debug("sd_max", Logger.typeName(SDAdReward.this.mType), " onAdClicked: ", ad.getAdUnitId());
                SDAdReward.this.onAdSdkClick(ad.getNetworkName());
                MaxAdController.sendAdEvent(CallResult.CALL_AD_CLICK, SDAdReward.this.mType, SDAdReward.this.mPlaceId, "", false, ad);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Logger.warn("sd_max", Logger.typeName(SDAdReward.this.mType), " onAdDisplayFailed: code :", error.getCode(), ", msg : ", error.getMessage(), "adUnitId: ", ad.getAdUnitId());
                SDAdReward.this.onSdkImpressionFailed(ad.getNetworkName(), String.valueOf(error.getCode()), error.getMessage());
                // A failed display also asks for a new load, so the slot does not stay empty.
                SDAdReward.this.tryLoadAd(0);
                MaxAdController.sendAdEvent(CallResult.CALL_AD_DISPLAY_FAILED, SDAdReward.this.mType, SDAdReward.this.mPlaceId, "", true, ad);
            }
        });
        this.maxRewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                SDAdReward.this.onAdSdkRevenue(ad.getNetworkName(), ad.getRevenue());
                MaxAdController.sendAdEvent(CallResult.CALL_Revenue, SDAdReward.this.mType, SDAdReward.this.mPlaceId, "", false, ad);
            }
        });
        this.loadAd();
    }

    @Override
    public boolean isReady(int type, String placeId) {
        // Not ready while a showing is in progress, while checkNewUser holds, or while checkCd
        // fails; only then does the MAX ad's own readiness decide.
        if (checkShowEdStatus()) return false;
        if (checkNewUser() || !checkCd())
            return false;
        if (this.maxRewardedAd != null)
            return this.maxRewardedAd.isReady();
        return false;
    }

    @Override
    public void loadAd() {
        // Before initAd or after onDestroy there is no ad object, so the load is skipped.
        if (this.maxRewardedAd == null) return;
        Logger.info("sd_max", Logger.typeName(this.mType), " load: ");
        // The base-class load hooks run before the MAX request is made.
        this.onLoad();
        this.onLoadBefore();
        this.maxRewardedAd.loadAd();
    }

    @Override
    public void onDestroy() {
        if (this.maxRewardedAd != null) {
            // Listeners are detached before destroy so no late callback reaches this slot; with
            // the field null, isReady returns false and showAd reports CALL_FAILED.
            this.maxRewardedAd.setListener(null);
            this.maxRewardedAd.setRevenueListener(null);
            this.maxRewardedAd.destroy();
            this.maxRewardedAd = null;
        }

        super.onDestroy();
    }

    @Override
    public void showAd(String placeId) {
        try {
            // A show requested during a showing only reports CALL_AD_SHOWED and keeps the previous
            // place id.
            if (checkShowEdStatus()) {
                MaxAdController.sendAdEvent(CallResult.CALL_AD_SHOWED, this.mType, this.mPlaceId, "", false, null);
                return;
            }

            // A non-empty placeId replaces the stored one and an empty one keeps it; with nothing
            // stored, the text "null" is reported. A null placeId throws here and ends in the
            // catch below.
            if (!placeId.isEmpty()) this.mPlaceId = placeId;
            if (StringUtils.isEmpty(this.mPlaceId)) this.mPlaceId = "null";
            this.onAdShow();
            // Readiness is sent with the CALL_AD_SHOW event before the decision, so every attempt
            // is counted, including those that fail.
            boolean isLoaded = this.isReady();
            MaxAdController.sendAdEventFull(CallResult.CALL_AD_SHOW, this.mType, this.mPlaceId, "", false, null, isLoaded);

            if (this.mActivity == null || !isLoaded) {
                MaxAdController.sendAdEvent(CallResult.CALL_FAILED, this.mType, this.mPlaceId, "", true, null);
                return;
            }

            // Status and show time are recorded on the caller's thread, before the ad actually
            // appears on the UI thread.
            this.onAdShowReady();
            this.mAdStatus = SDAdsStatus.Ad_Show;
            this.mShowTime = Clock.now();

            // The MAX showAd call is posted to the UI thread through the SDK's handler.
            ServiceLocator.getHandler().runOnUiThread(() -> SDAdReward.this.showLoadedAd());

        } catch (Exception e) {
            // Any exception is only logged; no failure event is sent from this path.
            Logger.exception("sd_max", e);
        }
    }
}
