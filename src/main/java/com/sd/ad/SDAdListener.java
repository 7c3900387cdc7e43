/*
 * Listener base whose methods all have empty bodies, covering SDK init, ad status, rewards,
 * revenue and impressions, so a subclass can override only the events it handles.
 */
package com.sd.ad;

import com.sd.ad.data.SDAdInfo;

public class SDAdListener {
    public void chinaSDKCall(String methodName, String param1, String param2) {
    }

    public void onAdStatusListen(SDAdInfo adInfo) {
    }

    public void onCheckedChanged() {
    }

    public void initSdkFinish() {
    }

    public void initStartSdk() {
    }

    public void onVideoAdReward(SDAdInfo adInfo) {
    }

    /**
     * 收益回调
     */
    public void onAdRevenueListen(SDAdInfo adInfo) {
    }

    /**
     * 曝光回调
     */
    public void onAdImpressionListen(SDAdInfo adInfo) {
    }
}
