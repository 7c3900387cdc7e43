// Stand-in for AppLovin MAX's banner view (its ad servers cannot be reached from here). A load
// answers at once, filled for a non-empty ad unit id, and the filled banner's revenue follows.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers each loadAd synchronously, filled for any non-empty ad unit id, and never refreshes
 * itself, since the autoRefresh flag is only stored; the real MAX banner loads over the network,
 * calls back later and refreshes on its own.
 */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final Map<String, String> extras = new HashMap<>();
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean autoRefresh = true;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extras.put(key, value);
    }

    public void loadAd() {
        if (adUnitId == null || adUnitId.isEmpty()) {
            if (listener != null) {
                listener.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_FILL, "No Fill"));
            }
            return;
        }
        MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.BANNER);
        if (listener != null) {
            listener.onAdLoaded(ad);
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
    }

    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    public void destroy() {
        listener = null;
        revenueListener = null;
    }
}
