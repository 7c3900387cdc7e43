// Stand-in for AppLovin MAX (its ad servers cannot be reached from here): what the full-screen
// formats share. A load answers at once: filled for a non-empty ad unit id, no fill otherwise. A
// show of a loaded ad runs displayed, revenue, the reward (rewarded ads) and hidden, in that order,
// as a user who watches to the end and closes; the ad is then used up.
package com.applovin.mediation;

public abstract class FullScreenAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loaded;

    protected FullScreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void loadAd() {
        if (adUnitId == null || adUnitId.isEmpty()) {
            if (listener != null) {
                listener.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_FILL, "No Fill"));
            }
            return;
        }
        loaded = new MaxAd(adUnitId, format);
        if (listener != null) {
            listener.onAdLoaded(loaded);
        }
    }

    public boolean isReady() {
        return loaded != null;
    }

    public void showAd() {
        MaxAd ad = loaded;
        if (ad == null) {
            if (listener != null) {
                listener.onAdDisplayFailed(new MaxAd(adUnitId, format), new MaxError(-23, "Ad not ready"));
            }
            return;
        }
        loaded = null;
        if (listener != null) {
            listener.onAdDisplayed(ad);
        }
        if (revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
        if (listener instanceof MaxRewardedAdListener) {
            ((MaxRewardedAdListener) listener).onUserRewarded(ad, null);
        }
        if (listener != null) {
            listener.onAdHidden(ad);
        }
    }

    public void destroy() {
        loaded = null;
    }
}
