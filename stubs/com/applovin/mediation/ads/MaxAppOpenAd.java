// Stand-in for AppLovin MAX's app-open ad (see FullScreenAd).
package com.applovin.mediation.ads;

import android.content.Context;

import com.applovin.mediation.FullScreenAd;
import com.applovin.mediation.MaxAdFormat;

public class MaxAppOpenAd extends FullScreenAd {
    public MaxAppOpenAd(String adUnitId, Context context) {
        super(adUnitId, MaxAdFormat.APP_OPEN);
    }
}
