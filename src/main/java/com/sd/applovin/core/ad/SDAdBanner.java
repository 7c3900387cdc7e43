/*
 * Drives one AppLovin MAX banner for an ad slot. initAd builds the MaxAdView, wires its load,
 * display, click and revenue callbacks into the base class's bookkeeping and the controller's
 * caller events, places it in layout containers picked by type and orientation, and starts the
 * first load. Showing takes two steps: showAd(placeid) marks the slot Ad_Ready, and the banner
 * appears either at once when loaded or later from onAdLoaded. Visibility and auto refresh change
 * together, and every view change is posted to the UI thread through the ServiceLocator handler.
 */
package com.sd.applovin.core.ad;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.sd.ad.SDAdsStatus;
import com.sd.model.SDParamAd;

import java.lang.reflect.InvocationTargetException;

import app.ads.MaxAdController;

import app.ad.AdUnitIdAdapter;

import app.util.StringUtils;

import listener.BannerLoadListener;

import resource.ids.ResourceIds;

import event.codes.CallResult;

import logging.Logger;

import services.ServiceLocator;

public class SDAdBanner extends AdUnitIdAdapter {

    MaxAdView maxAdView;
    /**
     * For type 1 both fields point at the same container, and the view sits in bottomContainer
     * while topContainer's visibility shows or hides it.
     */
    ViewGroup topContainer;
    ViewGroup bottomContainer;
    /**
     * Built on the first adapter load and reused for later ones.
     */
    private BannerLoadListener bannerListener;


    public SDAdBanner(Activity act, SDParamAd value, int type) {
        super(act, value, type);
    }

    public void closeAd() {
        // Close callbacks and hiding happen only from the showing state, but the status becomes
        // Ad_Close in every case.
        if (mAdStatus == SDAdsStatus.Ad_Show) {
            onAdClose();

            hideBannerOnUi();

        }

        mAdStatus = SDAdsStatus.Ad_Close;
    }

    @Override
    public void initAd() {
        if (mIsInit) {
            return;
        }
        // Set before the work so that a repeat call returns early, and cleared again when there is
        // no activity so that a later call can retry.
        mIsInit = true;

        if (null == mActivity) {
            mIsInit = false;
            return;
        }

        Logger.info("sd_max", Logger.typeName(mType), " initAd");

        maxAdView = new MaxAdView(getAdUnitId(), mActivity.getApplicationContext());

        maxAdView.setListener(new MaxAdViewAdListener() {


            @Override
            public void onAdExpanded(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                Logger.debug("sd_max", Logger.typeName(mType), " onAdLoaded: " + "Loaded successfully" + "", ad.getAdUnitId());

                //广告sdk回调loaded
                onAdSdkLoaded(ad.getNetworkName());

                // A show requested before the load finished leaves the status at Ad_Ready, so the
                // banner appears now. If the slot is neither waiting nor showing, refresh stops so
                // that auto refresh stays off while the banner is not shown.
                if (mAdStatus == SDAdsStatus.Ad_Ready) {
                    showAd();
                } else if (mAdStatus != SDAdsStatus.Ad_Show) {
                    if (null != maxAdView) {
                        stopRefresh();
                    }
                }
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                Logger.error("sd_max", Logger.typeName(mType), " onAdLoadFailed: ", error.getMessage());


                //广告sdk回调load失败
                onAdSdkLoadFailed(String.valueOf(error.getCode()), error.getMessage());


                MaxAdController.getInstance().logWaterfallFailure(error, mType);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Logger.debug("sd_max", Logger.typeName(mType), " onAdHidden: Close ", ad.getAdUnitId());

                onAdSdkClose(ad.getNetworkName());
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                //广告显示 广告源广告展示成功回调
                Logger.debug("sd_max", Logger.typeName(mType), " onAdDisplayed: ", ad.getAdUnitId());


                // Revenue arrives separately through the revenue listener, hence 0 here.
                onAdSdkImpression(ad.getNetworkName(), 0.0D);

                //回调调用方
                MaxAdController.sendAdEvent(CallResult.CALL_AD_IMPRESSION, mType, mPlaceId, "", false, ad);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Logger.debug("sd_max", Logger.typeName(mType), " onAdClicked: ", ad.getAdUnitId());


                onAdSdkClick(ad.getNetworkName());

                MaxAdController.sendAdEvent(CallResult.CALL_AD_CLICK, mType, mPlaceId, "", false, ad);//回调调用方
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                //广告展示失败
                Logger.error("sd_max", Logger.typeName(mType), " onAdDisplayFailed: ", error.getMessage());

                //广告sdk回调show失败
                onSdkImpressionFailed(ad.getNetworkName(), String.valueOf(error.getCode()), error.getMessage());
            }


        });

        maxAdView.setRevenueListener(new MaxAdRevenueListener() {


            @Override
            public void onAdRevenuePaid(final MaxAd ad) {

                onAdSdkRevenue(ad.getNetworkName(), ad.getRevenue());


                MaxAdController.sendAdEvent(CallResult.CALL_Revenue, mType, mPlaceId, "", false, ad);//回调调用方
            }
        });

        int orientation = mActivity.getResources().getConfiguration().orientation;

        // Type 2 uses a top and bottom pair chosen by orientation, and type 1 uses the single
        // bottom banner view for both.
        if (mType == 2) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //it is in landscape orientation
                topContainer = mActivity.findViewById(ResourceIds.landscapeTop);
                bottomContainer = mActivity.findViewById(ResourceIds.landscapeBottom);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                //it is in portrait orientation
                topContainer = mActivity.findViewById(ResourceIds.portraitTop);
                bottomContainer = mActivity.findViewById(ResourceIds.portraitBottom);
            }
        } else if (mType == 1) {
            topContainer = mActivity.findViewById(ResourceIds.bottomBanner);
            bottomContainer = topContainer;
        }

        // For any other type or orientation the containers stay null, so this block throws and the
        // error is only logged, and loading still goes ahead below.
        try {
            // The adaptive height is in dp and is converted to pixels. At 50 dp and density 2 that
            // is 100 px, which gives the bottom container 100 and the top one 104.
            int heightPx = MaxAdFormat.BANNER.getAdaptiveSize(mActivity).getHeight();
            heightPx = AppLovinSdkUtils.dpToPx(mActivity.getApplicationContext(), heightPx);

            maxAdView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPx));

            maxAdView.setExtraParameter("adaptive_banner", "true");

            topContainer.getLayoutParams().height = heightPx + 4;
            bottomContainer.getLayoutParams().height = heightPx;


            bottomContainer.addView(maxAdView);

            // The banner starts hidden with refresh stopped, and showBanner turns both on.
            topContainer.setVisibility(View.GONE);
            maxAdView.setVisibility(View.GONE);

            stopRefresh();
        } catch (Exception e) {
            Logger.exception("sd_max", e);
        }

        loadAd();
    }

    @Override
    public boolean isReady(int type, String placeId) {
        // Ignores type and place and answers from mIsLoaded alone.
        return mIsLoaded;
    }

    @Override
    public void loadAd() {
        // Does nothing before initAd has built the view.
        if (null != maxAdView) {
            onLoad();

            // When the controller has an adapter, the load goes through it with the configured
            // unit value; otherwise the MaxAdView loads itself.
            if (null != MaxAdController.getInstance().getAdapter()) {
                String adUnit = mParamAd2.Value;

                if (bannerListener == null) {
                    bannerListener = new BannerLoadListener() {
                    };
                }

                MaxAdController.getInstance().getAdapter().loadBanner(adUnit, bannerListener);
            } else {
                maxAdView.loadAd();
            }
        }


    }

    @Override
    public void onDestroy() {
        if (null != maxAdView) {
            ViewParent parent = maxAdView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(maxAdView);
            }


            int childCount = maxAdView.getChildCount();
            try {
                // Child views of the Unity banner class are destroyed by reflection when that
                // class is on the classpath. A missing class is logged as an exception, and other
                // reflection errors are logged only at debug level.
                Class<?> klass = Class.forName("com.unity3d.services.banners.BannerView");

                for (int i = 0; i < childCount; i++) {
                    Logger.debug("sd_max", "BannerView");

                    if (klass.isInstance(maxAdView.getChildAt(i))) {
                        klass.getDeclaredMethod("destroy").invoke(maxAdView.getChildAt(i));
                    }
                }
            } catch (ClassNotFoundException e) {
                Logger.exception("sd_max", e);
            } catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {

                Logger.debug("sd_max", e.getMessage());

            }

            // Listeners are cleared before destroy so the destroyed view keeps no reference to
            // this object's callbacks. The field is then nulled so that later calls skip the view.
            maxAdView.setRevenueListener(null);
            maxAdView.setListener(null);
            maxAdView.destroy();
            maxAdView = null;

            topContainer.removeAllViews();
        }


        super.onDestroy();
    }

    private void hideBanner() {
        try {
            stopRefresh();//隐藏就关刷新
            if (null != maxAdView) {
                maxAdView.setVisibility(View.GONE);
            }
            if (null != topContainer) {
                topContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.exception("sd_max", e);
        }
    }


    private void showBanner() {
        try {
            if (null != maxAdView) {
                startRefresh();//显示开刷新
                maxAdView.setVisibility(View.VISIBLE);
            }
            if (null != topContainer) {
                topContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Logger.exception("sd_max", e);
        }
    }

    private void startRefresh() {
        if (null != maxAdView) {
            maxAdView.startAutoRefresh();
        }
    }

    private void stopRefresh() {
        if (null != maxAdView) {
            // Set before each stop so that MAX is allowed to pause auto refresh immediately.
            maxAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            maxAdView.stopAutoRefresh();
        }
    }

    @Override
    public void showAd(String placeid) {
        // When AutoInit is 2 and the view was never built, an Init message for this slot is posted
        // with no delay.
        if (2 == AutoInit && !mIsInit) {
            MaxAdController.getInstance().sendMessageDelayed(mMapKey, "Init", mType, 0);
        }

        // Ad_Ready is set before the readiness check so that, if the ad is not loaded yet,
        // onAdLoaded shows it later.
        mAdStatus = SDAdsStatus.Ad_Ready;

        // placeid must not be null. An empty one keeps the previous place, and if that is empty
        // too the literal "null" is used.
        if (!placeid.isEmpty()) {
            mPlaceId = placeid;
        }

        if (StringUtils.isEmpty(mPlaceId)) {
            mPlaceId = "null";
        }

        onAdShow();


        boolean ready = isReady();
        // The show event reports whether the ad was ready, and the banner is shown only if it was.
        MaxAdController.sendAdEventFull(CallResult.CALL_AD_SHOW, mType, mPlaceId, "", false, null, ready);//回调调用方
        if (ready) {
            onAdShowReady();

            showAd();
        }

    }

    @Override
    protected void showAd() {

        // The status becomes Ad_Show even when the views are missing, so resume and pause keep
        // treating the slot as showing.
        mAdStatus = SDAdsStatus.Ad_Show;

        if (null != mActivity) {
            if (topContainer != null && maxAdView != null) {
                ServiceLocator.getHandler().runOnUiThread(() -> showBanner());
            }
        }
    }


    private void hideBannerOnUi() {
        if (null != mActivity) {
            // Hiding is posted only while the view is visible, so repeated pause and stop calls
            // post nothing more.
            if (topContainer != null && maxAdView != null && View.VISIBLE == maxAdView.getVisibility()) {
                ServiceLocator.getHandler().runOnUiThread(() -> hideBanner());
            }
        }
    }

    public void onResume() {
        // Pause and stop hide the banner but leave the status at Ad_Show, so resume shows it again
        // and restarts refresh.
        if (mAdStatus == SDAdsStatus.Ad_Show) {
            showAd();
        }
    }

    @Override
    public void onPause() {
        if (mAdStatus == SDAdsStatus.Ad_Show) {
            hideBannerOnUi();
        }
    }

    @Override
    public void onStop() {
        if (mAdStatus == SDAdsStatus.Ad_Show) {
            hideBannerOnUi();
        }
    }
}
