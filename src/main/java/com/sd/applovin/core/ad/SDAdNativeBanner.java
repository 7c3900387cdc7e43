/*
 * Shows one AppLovin MAX native ad as a banner strip, using the loader's own rendered view rather
 * than a prebuilt template. Type 8 places the banner in a holder inside a separate outer
 * container, while other types use one view for both roles. Both containers are sized from the
 * native_banner_height resource and hidden until an ad is attached. The load and show cycle
 * matches the native ad: the private status decides whether a held ad is kept, mAdStatus records
 * pending and active shows, and each attach schedules the next load. A show request made before
 * any ad has loaded is passed to MaxAdController.changeScene.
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
import com.sd.ad.SDAdsStatus;
import com.sd.model.SDParamAd;

import app.ads.MaxAdController;
import app.ads.R;

import app.ad.AdUnitIdAdapter;

import app.util.AppInfo;
import app.util.DisplayUtils;
import app.util.StringUtils;

import logging.Logger;

import resource.ids.ResourceIds;

import event.codes.CallResult;

import services.ServiceLocator;

public class SDAdNativeBanner extends AdUnitIdAdapter {
    private MaxNativeAdLoader nativeAdLoader;
    private MaxAd nativeAd;
    private MaxNativeAdView nativeAdView;
    ViewGroup adContainer, bannerContainer;
    /**
     * Starts as Ad_Show, so loadAd only keeps a held view after a later load has set status to
     * Ad_None.
     */
    private SDAdsStatus status = SDAdsStatus.Ad_Show;

    public SDAdNativeBanner(Activity activity, SDParamAd paramAd, int type) {
        super(activity, paramAd, type);
    }

    public void initAd() {
        if (this.mIsInit) {
            return;
        }
        this.mIsInit = true;

        if (this.mActivity == null) {
            this.mIsInit = false;
            return;
        }
        Logger.info("sd_max", Logger.typeName(this.mType), " initAd");
        this.nativeAdLoader = new MaxNativeAdLoader(this.getAdUnitId(), this.mActivity);
        this.nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            public void onNativeAdLoaded(MaxNativeAdView view, MaxAd ad) {
                Logger.debug("sd_max", Logger.typeName(SDAdNativeBanner.this.mType), " onNativeAdLoaded Loaded successfully.: ", ad.getAdUnitId());
                SDAdNativeBanner.this.onAdSdkLoaded(ad.getNetworkName());
                // The previous ad is destroyed and the container hidden before the new ad is
                // stored, so the container becomes visible again only when attachNativeView runs.
                SDAdNativeBanner.this.releaseAd();
                SDAdNativeBanner.this.nativeAd = ad;
                SDAdNativeBanner.this.nativeAdView = view;
                // With a null view, a following showAd still sets the show state but returns at
                // its null check, so nothing is attached.
                if (view == null) {
                    Logger.error("sd_max", Logger.typeName(SDAdNativeBanner.this.mType) + " The background configuration error of native banner scenes should choose small");
                }
                // Ad_Ready is a show requested before loading finished. Ad_Show replaces an ad
                // already on screen and fires the show hook again.
                if (SDAdNativeBanner.this.mAdStatus == SDAdsStatus.Ad_Ready) {
                    SDAdNativeBanner.this.showAd();
                } else if (SDAdNativeBanner.this.mAdStatus == SDAdsStatus.Ad_Show) {
                    SDAdNativeBanner.this.onAdShow();
                    SDAdNativeBanner.this.showAd();
                }
            }

            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                Logger.error("sd_max", Logger.typeName(SDAdNativeBanner.this.mType), " onNativeAdLoadFailed: code ", error.getCode(),
                        ",Message:", error.getMessage());
                // Ad_Failed makes the next loadAd bypass its keep check.
                status = SDAdsStatus.Ad_Failed;
                SDAdNativeBanner.this.onAdSdkLoadFailed(String.valueOf(error.getCode()), error.getMessage());
                MaxAdController.getInstance().logWaterfallFailure(error, SDAdNativeBanner.this.mType);
                SDAdNativeBanner.this.tryLoadAd(0);
            }

            public void onNativeAdClicked(MaxAd ad) {
                Logger.debug("sd_max", Logger.typeName(SDAdNativeBanner.this.mType), " onNativeAdClicked: ", ad.getAdUnitId());
                SDAdNativeBanner.this.onAdSdkClick(ad.getNetworkName());
            }

            public void onNativeAdExpired(MaxAd ad) {
                Logger.debug("sd_max", Logger.typeName(SDAdNativeBanner.this.mType), " onNativeAdExpired: ", ad.getAdUnitId());
            }
        });

        this.nativeAdLoader.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // Both revenue and impression events are sent from this revenue callback, since
                // the native listener has no display callback.
                SDAdNativeBanner.this.onAdSdkRevenue(ad.getNetworkName(), ad.getRevenue());
                MaxAdController.sendAdEvent(CallResult.CALL_Revenue, SDAdNativeBanner.this.mType, SDAdNativeBanner.this.mPlaceId, "", false, ad);
                MaxAdController.sendAdEvent(CallResult.CALL_AD_IMPRESSION, SDAdNativeBanner.this.mType, SDAdNativeBanner.this.mPlaceId, "", false, ad);
            }
        });

        // type 8 uses an outer container with a separate banner holder
        if (this.mType == 8) {
            // If the layout lacks either id, that field stays null. A null adContainer blocks all
            // loading.
            this.adContainer = this.mActivity.findViewById(ResourceIds.homeAdContainer);
            this.bannerContainer = this.mActivity.findViewById(ResourceIds.homeBannerContainer);
        } else {
            this.adContainer = this.mActivity.findViewById(ResourceIds.nativeBannerContainer);
            // The same view serves both roles, so attach, hide and clear all act on one container.
            this.bannerContainer = this.adContainer;
        }

        // A layout without these containers leaves them unsized; loadAd then loads nothing.
        if (this.adContainer != null) ((ViewGroup.MarginLayoutParams) this.adContainer.getLayoutParams()).height =
                DisplayUtils.dpToPx(this.mActivity, AppInfo.getResourceInteger(R.integer.native_banner_height)+2);
        // Example: if native_banner_height is 50, the outer container becomes 52 dp and the holder
        // 50 dp. When both fields point to one view, this second assignment wins and the height
        // ends at 50 dp.
        if (this.bannerContainer != null) ((ViewGroup.MarginLayoutParams) this.bannerContainer.getLayoutParams()).height =
                DisplayUtils.dpToPx(this.mActivity, AppInfo.getResourceInteger(R.integer.native_banner_height));

        // The container stays hidden until an ad view is attached.
        if (this.adContainer != null) this.adContainer.setVisibility(View.GONE);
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
            Logger.debug("sd_max", Logger.typeName(this.mType), " loadAd:", this.status);
        }

        // Without an activity or outer container, nothing loads and status keeps its old value.
        if (this.mActivity == null || this.adContainer == null) {
            return;
        }

        // Ad_None marks a load in progress and clears any failure.
        this.status = SDAdsStatus.Ad_None;
        Logger.info("sd_max", Logger.typeName(this.mType), " loadAd:");
        this.onLoad();
        // Unlike the native ad, the held ad is not released here. It stays on screen until
        // onNativeAdLoaded replaces it.
        this.onLoadBefore();

        // No view is passed, so the loader supplies its own rendered view in onNativeAdLoaded.
        this.nativeAdLoader.loadAd();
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

    @Override
    public void showAd(String placeId) {
        // A repeated request while showing is ignored and does not update the placement id.
        if (this.mAdStatus == SDAdsStatus.Ad_Show) return;

        if (!placeId.isEmpty()) {
            this.mPlaceId = placeId;
        }

        if (StringUtils.isEmpty(this.mPlaceId)) this.mPlaceId = "null";

        this.mAdStatus = SDAdsStatus.Ad_Ready;
        this.onAdShow();
        // A loaded ad is shown at once. Otherwise this ad object is handed to the controller's
        // changeScene, and Ad_Ready remains for onNativeAdLoaded.
        if (this.mIsLoaded) {
            this.showAd();
        } else {
            MaxAdController.getInstance().changeScene(this);
        }
    }

    @Override
    protected void showAd() {
        // Both fields are set to Ad_Show before the null checks, so the next loadAd reloads rather
        // than keeping a view.
        this.status = SDAdsStatus.Ad_Show;
        this.mAdStatus = SDAdsStatus.Ad_Show;
        this.onAdShowReady();

        if (this.mActivity == null || this.adContainer == null || this.nativeAdView == null) {
            return;
        }

        ServiceLocator.getHandler().runOnUiThread(() -> SDAdNativeBanner.this.attachNativeView());
    }

    private void removeBannerViews() {
        try {
            // Both containers are required. The holder is cleared and the outer container hidden,
            // while the loaded ad itself is kept.
            if (this.adContainer != null && this.bannerContainer != null) {
                this.bannerContainer.removeAllViews();
                this.adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.exception("sd_max", e);
        }
    }

    private void attachNativeView() {
        try {
            if (this.adContainer == null || this.nativeAdView == null) return;
            // With no banner holder, nothing is attached and no further load is scheduled.
            if (this.bannerContainer != null) {
                // The previous banner view is removed first, so only the current ad appears in the
                // holder.
                this.bannerContainer.removeAllViews();
                this.bannerContainer.addView(this.nativeAdView);
                this.adContainer.setVisibility(View.VISIBLE);
                // Once the banner is visible, the next load is scheduled with argument 30000L;
                // failures use 0.
                this.tryLoadAd(30000L);
            }
        } catch (Exception e) {
            Logger.exception("sd_max", e);
        }
    }

    @Override
    public void closeAd() {
        // Only a shown ad fires the close hook and view removal. Ad_Close is always set, which
        // cancels a pending Ad_Ready.
        if (this.mAdStatus == SDAdsStatus.Ad_Show) {
            this.onAdClose();
            if (this.adContainer != null && this.bannerContainer != null) {
                ServiceLocator.getHandler().runOnUiThread(() -> SDAdNativeBanner.this.removeBannerViews());
            }
        }

        this.mAdStatus = SDAdsStatus.Ad_Close;
    }
}
