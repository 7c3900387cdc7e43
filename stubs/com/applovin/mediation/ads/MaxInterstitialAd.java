// Stand-in for AppLovin MAX's interstitial ad (see FullScreenAd).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.FullScreenAd;
import com.applovin.mediation.MaxAdFormat;

public class MaxInterstitialAd extends FullScreenAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        super(adUnitId, MaxAdFormat.INTERSTITIAL);
    }
}
