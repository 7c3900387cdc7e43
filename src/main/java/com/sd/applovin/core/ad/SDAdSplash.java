/*
 * initAd creates a MaxAppOpenAd with an ad listener and a revenue listener and then starts the
 * first load. The listener forwards each MAX callback to the base class's onAdSdk hooks and
 * reports a CallResult event through MaxAdController. showAd checks readiness, reports the
 * attempt, records status and show time, and then shows the ad on the UI thread. onDestroy
 * detaches both listeners before destroying the ad. Unlike the rewarded slot, no state is kept
 * beyond the ad object.
 */
package com.sd.applovin.core.ad;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxAppOpenAd;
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
 * App-open (splash) slot backed by one MaxAppOpenAd. Like the interstitial, a new load is
 * requested after every close, display failure and load failure.
 */
public class SDAdSplash extends AdUnitIdAdapter {
    /**
     * Null before a successful initAd and after onDestroy; isReady, loadAd and showAd all check
     * for that.
     */
    MaxAppOpenAd maxAppOpenAd;

    /**
     * Called only from the UI-thread runnable posted by showAd, after readiness has been checked.
     */
    private void showLoadedAd() {
        maxAppOpenAd.showAd();
    }

    public SDAdSplash(Activity activity, SDParamAd paramAd, int type) {
        super(activity, paramAd, type);
    }

    @Override
    public void initAd() {
        // mIsInit is set before the activity check and reset when there is no activity, so a later
        // call can retry; a repeat call after success does nothing.
        if (this.mIsInit) return;
        this.mIsInit = true;

        if (this.mActivity == null) {
            this.mIsInit = false;
            return;
        }
        Logger.info("sd_max", Logger.typeName(this.mType), " initAd");

        // The ad is created with the unit id and activity, and both listeners are set before the
        // loadAd call at the end.
        this.maxAppOpenAd = new MaxAppOpenAd(this.getAdUnitId(), this.mActivity);
        this.maxAppOpenAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                Logger.debug("sd_max", Logger.typeName(SDAdSplash.this.mType), " onAdLoaded: Loaded successfully ", ad.getAdUnitId());
                SDAdSplash.this.onAdSdkLoaded(ad.getNetworkName());
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Logger.warn("sd_max", Logger.typeName(SDAdSplash.this.mType), " onAdLoadFailed: code :", error.getCode(), ", msg : ", error.getMessage(), "adUnitId: ", adUnitId);
                SDAdSplash.this.onAdSdkLoadFailed(String.valueOf(error.getCode()), error.getMessage());
                MaxAdController.getInstance().logWaterfallFailure(error, SDAdSplash.this.mType);
                // Asks the base class for another load once the failure has been reported and
                // logged.
                SDAdSplash.this.tryLoadAd(0);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Logger.debug("sd_max", Logger.typeName(SDAdSplash.this.mType), " onAdDisplayed: ", ad.getAdUnitId());
                // Revenue times 1000 gives the value per thousand impressions; for example 0.0015
                // becomes 1.5.
                SDAdSplash.this.onAdSdkImpression(ad.getNetworkName(), ad.getRevenue() * 1000);
                MaxAdController.sendAdEvent(CallResult.CALL_AD_IMPRESSION, SDAdSplash.this.mType, SDAdSplash.this.mPlaceId, "", false, ad);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Logger.debug("sd_max", Logger.typeName(SDAdSplash.this.mType), " onAdHidden: Closed  ", ad.getAdUnitId());
                // There is no reward step, so every close counts as CALL_SUCCESS.
                MaxAdController.sendAdEvent(CallResult.CALL_SUCCESS, SDAdSplash.this.mType, SDAdSplash.this.mPlaceId, "", false, ad);
                SDAdSplash.this.onAdSdkClose(ad.getNetworkName());
                // Closing frees the slot, so a new ad is requested for the next opening.
                SDAdSplash.this.tryLoadAd(0);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Logger.debug("sd_max", Logger.typeName(SDAdSplash.this.mType), " onAdClicked: ", ad.getAdUnitId());
                SDAdSplash.this.onAdSdkClick(ad.getNetworkName());
                MaxAdController.sendAdEvent(CallResult.CALL_AD_CLICK, SDAdSplash.this.mType, SDAdSplash.this.mPlaceId, "", false, ad);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Logger.warn("sd_max", Logger.typeName(SDAdSplash.this.mType), " onAdDisplayFailed: code :", error.getCode(), ", msg : ", error.getMessage(), "adUnitId: ", ad.getAdUnitId());
                SDAdSplash.this.onSdkImpressionFailed(ad.getNetworkName(), String.valueOf(error.getCode()), error.getMessage());
                // A failed display also asks for a new load before the failure event is sent.
                SDAdSplash.this.tryLoadAd(0);
                MaxAdController.sendAdEvent(CallResult.CALL_AD_DISPLAY_FAILED, SDAdSplash.this.mType, SDAdSplash.this.mPlaceId, "", true, ad);
            }
        });
        this.maxAppOpenAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                SDAdSplash.this.onAdSdkRevenue(ad.getNetworkName(), ad.getRevenue());
                MaxAdController.sendAdEvent(CallResult.CALL_Revenue, SDAdSplash.this.mType, SDAdSplash.this.mPlaceId, "", false, ad);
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
        if (this.maxAppOpenAd != null)
            return this.maxAppOpenAd.isReady();
        return false;
    }

    @Override
    public void loadAd() {
        if (this.maxAppOpenAd == null) return;
        Logger.info("sd_max", Logger.typeName(this.mType), " load: ");
        // The base-class load hooks run before the MAX request is made.
        this.onLoad();
        this.onLoadBefore();
        this.maxAppOpenAd.loadAd();
    }

    @Override
    public void onDestroy() {
        if (this.maxAppOpenAd != null) {
            // Listeners are detached before destroy so no late callback reaches this slot; with
            // the field null, later show attempts report CALL_FAILED.
            this.maxAppOpenAd.setListener(null);
            this.maxAppOpenAd.setRevenueListener(null);
            this.maxAppOpenAd.destroy();
            this.maxAppOpenAd = null;
        }

        super.onDestroy();
    }

    @Override
    public void showAd(String placeId) {
        try {
            // A repeated show during a showing only reports CALL_AD_SHOWED and does nothing else.
            if (checkShowEdStatus()) {
                MaxAdController.sendAdEvent(CallResult.CALL_AD_SHOWED, this.mType, this.mPlaceId, "", false, null);
                return;
            }

            // An empty placeId keeps the stored one; if nothing is stored, "null" is reported. A
            // null placeId throws here and is caught below.
            if (!placeId.isEmpty()) this.mPlaceId = placeId;
            if (StringUtils.isEmpty(this.mPlaceId)) this.mPlaceId = "null";
            this.onAdShow();
            // The readiness result goes out with CALL_AD_SHOW before the decision, so each attempt
            // is reported, including failures.
            boolean isLoaded = this.isReady();
            MaxAdController.sendAdEventFull(CallResult.CALL_AD_SHOW, this.mType, this.mPlaceId, "", false, null, isLoaded);

            if (this.mActivity == null || !isLoaded) {
                MaxAdController.sendAdEvent(CallResult.CALL_FAILED, this.mType, this.mPlaceId, "", true, null);
                return;
            }

            // Status and show time are set on the caller's thread, before the ad appears on the UI
            // thread.
            this.onAdShowReady();
            this.mAdStatus = SDAdsStatus.Ad_Show;
            this.mShowTime = Clock.now();

            // The MAX showAd call is posted to the UI thread through the SDK's handler.
            ServiceLocator.getHandler().runOnUiThread(() -> SDAdSplash.this.showLoadedAd());

        } catch (Exception e) {
            // Exceptions are only logged; the caller gets no failure event from this path.
            Logger.exception("sd_max", e);
        }
    }
}
