/*
 * Wraps one AppLovin MAX interstitial slot. initAd builds the MaxInterstitialAd, routes each SDK
 * callback into the base-class hooks and MaxAdController events, and then starts the first load.
 * After a load failure, a display failure or a close, tryLoadAd(0) requests the next ad, so a
 * fresh ad is normally queued after every use. showAd checks the show gates, reports the outcome,
 * records the show state and time, and posts the SDK call to the UI thread. onDestroy detaches and
 * nulls the SDK object, after which loadAd does nothing and isReady returns false.
 */
package com.sd.applovin.core.ad;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.sd.ad.SDAdsStatus;
import com.sd.model.SDParamAd;

import app.ads.MaxAdController;

import app.ad.AdUnitIdAdapter;

import app.util.Clock;
import app.util.StringUtils;

import listener.InterstitialLoadListener;

import event.codes.CallResult;

import logging.Logger;

import services.ServiceLocator;

public class SDAdInterstitial extends AdUnitIdAdapter {
    /**
     * Null until initAd runs with an activity, and null again after onDestroy. loadAd and isReady
     * check it before use.
     */
    MaxInterstitialAd maxInterstitial;

    /**
     * Reached only through the UI-thread post at the end of showAd, after isReady reported an ad
     * ready.
     */
    private void showLoadedAd() {
        maxInterstitial.showAd();
    }

    public SDAdInterstitial(Activity activity, SDParamAd paramAd, int type) {
        super(activity, paramAd, type);
    }

    @Override
    public void initAd() {
        // The flag is set before the work so a repeated call returns at once. It is cleared again
        // when there is no activity, so a later call can still initialize.
        if (this.mIsInit) return;
        this.mIsInit = true;

        if (this.mActivity == null) {
            this.mIsInit = false;
            return;
        }
        Logger.info("sd_max", Logger.typeName(this.mType), " initAd");

        this.maxInterstitial = new MaxInterstitialAd(this.getAdUnitId(), this.mActivity);
        this.maxInterstitial.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                Logger.debug("sd_max", Logger.typeName(SDAdInterstitial.this.mType), " onAdLoaded: Loaded successfully ", ad.getAdUnitId());
                SDAdInterstitial.this.onAdSdkLoaded(ad.getNetworkName());
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Logger.warn("sd_max", Logger.typeName(SDAdInterstitial.this.mType), " onAdLoadFailed: code :", error.getCode(), ", msg : ", error.getMessage(), "adUnitId: ", adUnitId);
                // The error code is passed on as text, so a MAX code of -5001 reaches the base
                // hook as "-5001".
                SDAdInterstitial.this.onAdSdkLoadFailed(String.valueOf(error.getCode()), error.getMessage());
                MaxAdController.getInstance().logWaterfallFailure(error, SDAdInterstitial.this.mType);
                // A failed load immediately requests another one through the base class, with
                // argument 0.
                SDAdInterstitial.this.tryLoadAd(0);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Logger.debug("sd_max", Logger.typeName(SDAdInterstitial.this.mType), " onAdDisplayed: ", ad.getAdUnitId());
                // MAX reports revenue for this one impression, so the factor 1000 turns it into a
                // per-thousand figure: 0.0025 becomes 2.5.
                SDAdInterstitial.this.onAdSdkImpression(ad.getNetworkName(), ad.getRevenue() * 1000);
                MaxAdController.sendAdEvent(CallResult.CALL_AD_IMPRESSION, SDAdInterstitial.this.mType, SDAdInterstitial.this.mPlaceId, "", false,ad);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Logger.debug("sd_max", Logger.typeName(SDAdInterstitial.this.mType), " onAdHidden: Closed  ", ad.getAdUnitId());
                // The close is reported as a successful call before the close hook runs. The
                // reload that follows prepares the next interstitial.
                MaxAdController.sendAdEvent(CallResult.CALL_SUCCESS, SDAdInterstitial.this.mType, SDAdInterstitial.this.mPlaceId, "", true,ad);
                SDAdInterstitial.this.onAdSdkClose(ad.getNetworkName());
                SDAdInterstitial.this.tryLoadAd(0);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Logger.debug("sd_max", Logger.typeName(SDAdInterstitial.this.mType), " onAdClicked: ", ad.getAdUnitId());
                SDAdInterstitial.this.onAdSdkClick(ad.getNetworkName());
                MaxAdController.sendAdEvent(CallResult.CALL_AD_CLICK, SDAdInterstitial.this.mType, SDAdInterstitial.this.mPlaceId, "", false,ad);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Logger.warn("sd_max", Logger.typeName(SDAdInterstitial.this.mType), " onAdDisplayFailed: code :", error.getCode(), ", msg : ", error.getMessage(), "adUnitId: ", ad.getAdUnitId());
                SDAdInterstitial.this.onSdkImpressionFailed(ad.getNetworkName(), String.valueOf(error.getCode()), error.getMessage());
                // The reload is requested before the failure event is sent, so a new load is
                // already under way when listeners hear of the failure.
                SDAdInterstitial.this.tryLoadAd(0);
                MaxAdController.sendAdEvent(CallResult.CALL_AD_DISPLAY_FAILED, SDAdInterstitial.this.mType, SDAdInterstitial.this.mPlaceId, "", true,ad);

            }
        });
        this.maxInterstitial.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // Unlike the impression hook, the revenue hook gets the raw per-impression value,
                // without the factor 1000.
                SDAdInterstitial.this.onAdSdkRevenue(ad.getNetworkName(), ad.getRevenue());
                MaxAdController.sendAdEvent(CallResult.CALL_Revenue, SDAdInterstitial.this.mType, SDAdInterstitial.this.mPlaceId, "", false,ad);
            }
        });
        // The load starts only after both listeners are attached, so no load callback can arrive
        // before there is a listener to receive it.
        this.loadAd();
    }

    /**
     * Created lazily once and reused for adapter loads. It overrides none of the listener's
     * methods.
     */
    private InterstitialLoadListener loadCallback;
    // the first load goes through the controller's adapter when one is available
    private boolean firstLoad = true;

    @Override
    public boolean isReady(int type, String placeId) {
        // Readiness is refused for the already-showed status, for a new user, or while the
        // cooldown check fails. Only after those gates is the SDK's own readiness consulted.
        if (checkShowEdStatus()) return false;
        if (checkNewUser() || !checkCd())
            return false;
        if (this.maxInterstitial != null)
            return this.maxInterstitial.isReady();
        return false;
    }

    @Override
    public void loadAd() {
        if (this.maxInterstitial == null) return;
        Logger.info("sd_max", Logger.typeName(this.mType), " load: ");
        this.onLoad();
        // firstLoad is cleared before the adapter call, so at most one load ever goes through the
        // adapter. That path passes mParamAd2.Value as the unit id and skips onLoadBefore, unlike
        // the direct SDK path.
        if (MaxAdController.getInstance().getAdapter() != null && firstLoad) {
            firstLoad = false;
            final String adUnitId = this.mParamAd2.Value;
            if (loadCallback == null) {
                loadCallback = new InterstitialLoadListener() {
                };
            }
            MaxAdController.getInstance().getAdapter().loadInterstitial(adUnitId, loadCallback);
        } else {
            this.onLoadBefore();
            this.maxInterstitial.loadAd();
        }
    }

    @Override
    public void onDestroy() {
        if (this.maxInterstitial != null) {
            // Listeners are cleared before destroy so no SDK callback reaches this object during
            // or after teardown.
            this.maxInterstitial.setListener(null);
            this.maxInterstitial.setRevenueListener(null);
            this.maxInterstitial.destroy();
            this.maxInterstitial = null;
        }

        super.onDestroy();
    }

    @Override
    public void showAd(String placeId) {
        try {
            // In the already-showed state, only CALL_AD_SHOWED is reported. The placement and
            // state stay unchanged.
            if (checkShowEdStatus()) {
                MaxAdController.sendAdEvent(CallResult.CALL_AD_SHOWED, this.mType, this.mPlaceId, "", false,null);
                return;
            }

            // A non-empty placeId replaces the stored one, and an empty one keeps it. If nothing
            // is stored, the literal "null" is used. A null placeId throws here and is logged by
            // the catch.
            if (!placeId.isEmpty()) this.mPlaceId = placeId;
            if (StringUtils.isEmpty(this.mPlaceId)) this.mPlaceId = "null";
            this.onAdShow();
            // Readiness is sampled once. That single value is both reported in the CALL_AD_SHOW
            // event and used for the decision below.
            boolean isLoaded = this.isReady();
            MaxAdController.sendAdEventFull(CallResult.CALL_AD_SHOW, this.mType, this.mPlaceId, "", false,null,isLoaded);

            if (this.mActivity == null || !isLoaded) {
                MaxAdController.sendAdEvent(CallResult.CALL_FAILED, this.mType, this.mPlaceId, "", true,null);
                return;
            }

            this.onAdShowReady();
            // State and show time are recorded before the post, so they are already set when the
            // UI thread actually calls showAd on the SDK.
            this.mAdStatus = SDAdsStatus.Ad_Show;
            this.mShowTime = Clock.now();

            ServiceLocator.getHandler().runOnUiThread(() -> SDAdInterstitial.this.showLoadedAd());

        } catch (Exception e) {
            Logger.exception("sd_max", e);
        }
    }
}
