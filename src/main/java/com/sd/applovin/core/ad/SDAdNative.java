/*
 * Shows one AppLovin MAX native ad inside the activity's native ad container. The ad is rendered
 * into a MaxNativeAdView built once from a binder template. Two status fields work together:
 * mAdStatus records what the caller asked for (ready, shown, closed), and the private status
 * tracks the load cycle (Ad_Show at start and after display, Ad_None while loading, Ad_Failed
 * after a failure). loadAd reads status to decide whether the held ad is kept. onNativeAdLoaded
 * swaps in the new ad and displays it when a show is pending or already on screen. Display happens
 * on the UI thread, and each attach schedules the next load.
 */
package com.sd.applovin.core.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.sd.ad.SDAdsStatus;
import com.sd.ad.data.SDAdParam;
import com.sd.model.SDParamAd;

import app.ads.MaxAdController;
import app.ads.AdResourceIds;
import app.ads.LayoutResIds;

import app.ad.AdUnitIdAdapter;

import app.util.DisplayUtils;
import app.util.StringUtils;

import logging.Logger;

import resource.ids.ResourceIds;

import event.codes.CallResult;

import services.ServiceLocator;

public class SDAdNative extends AdUnitIdAdapter {
    private MaxNativeAdLoader nativeAdLoader;
    private MaxAd nativeAd;
    ViewGroup adContainer;
    private MaxNativeAdView adBinderView;
    private MaxNativeAdView nativeAdView;
    /**
     * Starts as Ad_Show, so the first loadAd does not take the keep-the-loaded-ad path. That path
     * also needs a held view, and none exists yet.
     */
    private SDAdsStatus status=SDAdsStatus.Ad_Show;
    public SDAdNative(Activity activity, SDParamAd paramAd, int type) {
        super(activity, paramAd, type);
    }

    @Override
    public void initAd() {
        if (this.mIsInit) return;
        this.mIsInit = true;

        if (this.mActivity == null) {
            this.mIsInit = false;
            return;
        }
        Logger.info("sd_max", Logger.typeName(this.mType), " initAd");
        this.nativeAdLoader = new MaxNativeAdLoader(this.getAdUnitId(), this.mActivity);
        this.nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            public void onNativeAdLoaded(MaxNativeAdView view, MaxAd ad) {
                Logger.debug("sd_max", Logger.typeName(SDAdNative.this.mType), " onNativeAdLoaded: Loaded successfully.: ", ad.getAdUnitId());
                SDAdNative.this.onAdSdkLoaded(ad.getNetworkName());
                // The previous ad is destroyed through the loader before the reference is
                // replaced, so only one loaded ad is held at a time.
                if (SDAdNative.this.nativeAd != null) {
                    SDAdNative.this.nativeAdLoader.destroy(SDAdNative.this.nativeAd);
                    SDAdNative.this.nativeAd = null;
                }
                SDAdNative.this.nativeAd = ad;
                SDAdNative.this.nativeAdView = view;
                // Ad_Ready means showAd(String) was called before this load finished, so the ad is
                // shown now. Ad_Show means an ad is already displayed, so the show hook runs again
                // and the new ad replaces it. In any other state, the ad is only stored until a
                // show is requested.
                if (SDAdNative.this.mAdStatus == SDAdsStatus.Ad_Ready) {
                    SDAdNative.this.showAd();
                } else if (SDAdNative.this.mAdStatus == SDAdsStatus.Ad_Show) {
                    SDAdNative.this.onAdShow();
                    SDAdNative.this.showAd();
                }
            }

            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                Logger.error("sd_max", Logger.typeName(SDAdNative.this.mType), " onNativeAdLoadFailed: code ", error.getCode(), ",Message:", error.getMessage());
                SDAdNative.this.onAdSdkLoadFailed(String.valueOf(error.getCode()), error.getMessage());
                // Ad_Failed makes the next loadAd skip its keep check and always start a new load.
                status=SDAdsStatus.Ad_Failed;
                MaxAdController.getInstance().logWaterfallFailure(error, SDAdNative.this.mType);
                SDAdNative.this.tryLoadAd(0);
            }

            public void onNativeAdClicked(MaxAd ad) {
                Logger.debug("sd_max", Logger.typeName(SDAdNative.this.mType), " onNativeAdClicked: ", ad.getAdUnitId());
                SDAdNative.this.onAdSdkClick(ad.getNetworkName());
            }

            public void onNativeAdExpired(MaxAd ad) {
                Logger.debug("sd_max", Logger.typeName(SDAdNative.this.mType), " onNativeAdExpired: ", ad.getAdUnitId());
            }
        });

        
        this.nativeAdLoader.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                SDAdNative.this.onAdSdkRevenue(ad.getNetworkName(), ad.getRevenue());
                MaxAdController.sendAdEvent(CallResult.CALL_Revenue, SDAdNative.this.mType, SDAdNative.this.mPlaceId, "", false,ad);
            }
        });

        // If the layout lacks this container, adContainer stays null and loadAd returns before
        // loading anything.
        this.adContainer = this.mActivity.findViewById(ResourceIds.nativeAdContainer);

        // Each load renders into this single adBinderView, so the same view object is reused
        // across loads.
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(LayoutResIds.resId)
                .setTitleTextViewId(AdResourceIds.titleId)
                .setBodyTextViewId(AdResourceIds.bodyId)
                .setAdvertiserTextViewId(AdResourceIds.advertiserId)
                .setIconImageViewId(AdResourceIds.iconId)
                .setMediaContentViewGroupId(AdResourceIds.mediaId)
                .setOptionsContentViewGroupId(AdResourceIds.optionsId)
                .setStarRatingContentViewGroupId(AdResourceIds.starRatingId)
                .setCallToActionButtonId(AdResourceIds.callToActionId)
                .build();

        this.adBinderView = new MaxNativeAdView(binder, this.mActivity);

        this.loadAd();
    }

    @Override
    public boolean isReady(int type, String placeId) {
        // Type and placeId are ignored; only the base loaded flag counts.
        return this.mIsLoaded;
    }

    @Override
    public void loadAd() {
        if (status != SDAdsStatus.Ad_Failed) {
            // a loaded ad that has not been shown yet is kept
            if (this.nativeAdView != null && this.status != SDAdsStatus.Ad_Show) {
                Logger.info("sd_max", Logger.typeName(this.mType), " loadAd: No need to reload.");
                this.mIsLoading = false;
                return;
            }
            Logger.info("sd_max", Logger.typeName(this.mType), " loadAd:"+status);
        }

        // Without an activity or container, the load is silently skipped and status keeps its old
        // value.
        if (this.mActivity == null || this.adContainer == null) return;
        // Ad_None marks a load in progress and clears any failure. A view loaded now will be kept
        // until shown, because status is then no longer Ad_Show.
        this.status=SDAdsStatus.Ad_None;
        Logger.info("sd_max", Logger.typeName(this.mType), " loadAd:");
        this.onLoad();
        // The current ad is destroyed and the container hidden before the new load starts, so the
        // slot stays empty until the next ad is attached.
        this.releaseAd();
        this.onLoadBefore();

        this.nativeAdLoader.loadAd(this.adBinderView);
    }

    @Override
    public void onDestroy() {
        // Teardown: the loader and its listeners hold the activity, so they go with the ad.
        this.releaseAd();
        if (this.nativeAdLoader != null) {
            this.nativeAdLoader.setNativeAdListener(null);
            this.nativeAdLoader.setRevenueListener(null);
            this.nativeAdLoader.destroy();
            this.nativeAdLoader = null;
        }
        super.onDestroy();
    }

    /**
     * Also called from onDestroy before the loader is nulled, which keeps nativeAdLoader available
     * for destroy(nativeAd).
     */
    private void releaseAd() {
        if (this.nativeAd != null) {
            this.nativeAdLoader.destroy(this.nativeAd);
            this.nativeAd = null;
        }
        if (this.adContainer != null) {
            this.adContainer.setVisibility(View.GONE);
        }
        this.nativeAdView = null;
    }

    /**
     * Cached pixel size and position of the container. Both start at 0 and are compared against
     * each request.
     */
    int adWidth,adHeight;
    int posX,posY;
    @Override
    public void showAd(SDAdParam param) {
        // Position and size are cached, so an unchanged request neither moves nor relayouts the
        // container. The caches start at 0, so a first request at (0,0) leaves the laid-out
        // position unchanged. Without the container there is nothing to place or size.
        if(this.adContainer!=null&&(posX!=param.mPosX||posY!=param.mPosY)) {
            posX=param.mPosX;
            posY=param.mPosY;
            this.adContainer.setX(posX);
            this.adContainer.setY(posY);
        }
        // A zero width or height falls back to 260 by 240 dp. The default is written back into the
        // caller's param object.
        if(param.mWidth==0)param.mWidth=260;
        if(param.mHeight==0)param.mHeight=240;

        int width = DisplayUtils.dpToPxRounded(this.mActivity, param.mWidth);
        int height = DisplayUtils.dpToPxRounded(this.mActivity, param.mHeight);
        // Example: the first 260 by 240 dp request differs from the cached 0 by 0, so the layout
        // params are set and a relayout is posted. A repeated identical request changes nothing.
        if(this.adContainer!=null&&(adWidth!=width||adHeight!=height)) {
            adWidth=width;
            adHeight=height;
            this.adContainer.getLayoutParams().width = adWidth;
            this.adContainer.getLayoutParams().height = adHeight;
            ServiceLocator.getHandler().runOnUiThread(() -> SDAdNative.this.relayoutAd());
        }
        // Placement and size are applied before the show request, even when that request is then
        // ignored because the ad is already showing.
        this.showAd(param.mCpPlaceId);
    }

    @Override
    public void showAd(String placeId) {
        // A repeated request while showing is ignored entirely, so it does not update the
        // placement id.
        if (this.mAdStatus == SDAdsStatus.Ad_Show) return;

        if (!placeId.isEmpty()) {
            this.mPlaceId = placeId;
        }

        if (StringUtils.isEmpty(this.mPlaceId)) this.mPlaceId = "null";

        // Ad_Ready records a pending show. onNativeAdLoaded uses it to display an ad that arrives
        // later.
        this.mAdStatus = SDAdsStatus.Ad_Ready;
        this.onAdShow();

        if (this.mIsLoaded) {
            this.showAd();
        }
    }

    private void relayoutAd(){
        this.adContainer.requestLayout();
    }
    @Override
    protected void showAd() {
        // Both fields are set to Ad_Show even when nothing can be attached. The next loadAd
        // therefore reloads instead of keeping the held view.
        this.status = SDAdsStatus.Ad_Show;
        this.mAdStatus = SDAdsStatus.Ad_Show;
        this.onAdShowReady();

        if (this.mActivity == null || this.adContainer == null || this.nativeAdView == null) {
            return;
        }

        ServiceLocator.getHandler().runOnUiThread(() -> SDAdNative.this.attachNativeView());
    }

    private void attachNativeView() {
        try {
            if (this.adContainer == null || this.nativeAdView == null) return;
            // Clearing the container first detaches the reused ad view, which could otherwise
            // still have this container as its parent when it is added again.
            this.adContainer.removeAllViews();

            this.adContainer.setVisibility(View.VISIBLE);
            this.adContainer.addView(this.nativeAdView);
            // Once an ad is on screen, the next load is scheduled through the base class with
            // argument 30000L; failures use 0.
            this.tryLoadAd(30000L);
        } catch (Exception e) {
            Logger.exception("sd_max", e);
        }
    }

    @Override
    public void closeAd() {
        if (this.mAdStatus == SDAdsStatus.Ad_Show) {
            this.onAdClose();
            if (this.adContainer != null) {
                ServiceLocator.getHandler().runOnUiThread(() -> SDAdNative.this.removeAdViews());
            }
        }
        this.mAdStatus = SDAdsStatus.Ad_Close;
    }

    private void removeAdViews() {
        try {
            // Runs on the UI thread. It clears and hides the container but keeps the loaded ad,
            // which loadAd will later destroy.
            if (this.adContainer != null) {
                this.adContainer.removeAllViews();
                this.adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.exception("sd_max", e);
        }
    }


}
