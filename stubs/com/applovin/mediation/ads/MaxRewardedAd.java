// Stand-in for AppLovin MAX's rewarded ad (see FullScreenAd): one instance per ad unit.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.FullScreenAd;
import com.applovin.mediation.MaxAdFormat;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends FullScreenAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId, MaxAdFormat.REWARDED);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return INSTANCES.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }
}
