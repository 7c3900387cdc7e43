package com.sd.ad;

/**
 * Ad callback contract: two methods take scene, status, ids, error code and message in the same
 * order.
 */
public interface SDAdCallback {
    void onAdStatusListen(int adScene, int status, String adId, String adNetId, String errorCode, String errorMsg);

    void onCallBack(int adScene, int adStatus, String adId, String adNetId, String errorCode, String errorMsg);
}
