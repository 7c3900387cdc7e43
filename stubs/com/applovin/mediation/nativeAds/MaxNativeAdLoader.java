// Stand-in for AppLovin MAX's native ad loader (its ad servers cannot be reached from here). A
// load answers at once, filled for a non-empty ad unit id: the ad is rendered into the given view
// (or the network's small template), and its revenue follows.
package com.applovin.mediation.nativeAds;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(MaxNativeAdView view) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            if (listener != null) {
                listener.onNativeAdLoadFailed(adUnitId, new MaxError(MaxError.NO_FILL, "No Fill"));
            }
            return;
        }
        MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.NATIVE);
        if (view == null) {
            view = new MaxNativeAdView(context);
        }
        view.render(ad);
        if (listener != null) {
            listener.onNativeAdLoaded(view, ad);
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
    }

    public void destroy(MaxAd ad) {
    }

    /**
     * A destroyed loader calls no listener again.
     */
    public void destroy() {
        listener = null;
        revenueListener = null;
    }
}
