/*
 * Ad adapter that exposes init plus interstitial, rewarded-video and banner loads, each keyed by
 * an id and an AdLoadListener.
 */
package com.sd.ad;

import com.sd.adapter.AdapterBase;

import o9.AdLoadListener;

public class SDAdAdapter extends AdapterBase {
    public void init(String appId) {
    }

    public void loadInterstitial(String id, AdLoadListener adLoadListener) {
    }

    public void loadRewardVideo(String id, AdLoadListener adLoadListener) {
    }

    public void loadBanner(String id, AdLoadListener adLoadListener) {
    }

}
