/*
 * Pooled record of one ad's type, status, place and error, plus network and revenue details.
 * Instances come from Create, which reuses a pooled object when one is available, and go back to
 * the pool through Recycle or ToRecycle.
 */
package com.sd.ad.data;

import com.sd.model.SDModelBase;

import pool.ObjectPool;

import com.alibaba.fastjson2.annotation.JSONField;

/**
 * 广告信息
 */
public class SDAdInfo extends SDModelBase {


    @Override
    public void clear() {

    }

    /**
     * 广告类型
     */
    @JSONField(name = "mType")
    public int mType;

    /**
     * error code
     */
    @JSONField(name = "mErrorCode")
    public String mErrorCode;

    /**
     * error message
     */
    @JSONField(name = "mErrorMessage")
    public String mErrorMessage;

    /**
     * 广告位id
     */
    @JSONField(name = "mPlaceId")
    public String mPlaceId;

    @JSONField(name = "mStatus")
    public int mStatus;

    /**
     * ad platform
     */
    @JSONField(name = "mAdPlatform")
    public transient String mAdPlatform;

    @JSONField(name = "mFormat")
    public transient String mFormat;

    @JSONField(name = "mPrecisionType")
    public transient int mPrecisionType = 0;


    @JSONField(name = "mRevenue")
    public transient double mRevenue = 0;

    @JSONField(name = "ecpm")
    public String ecpm;
    @JSONField(name = "adSourceName")
    public String adSourceName;
    @JSONField(name = "adUnitId")
    public String adUnitId;
    @JSONField(name = "adSourceId")
    public String adSourceId;
    @JSONField(name = "mNetWorkId")
    public String mNetWorkId;
    @JSONField(name = "mIsReady")
    public transient boolean mIsReady;

    /**
     * Sets the three identifying fields on top of the defaults that the no-argument Create
     * applies.
     */
    public static SDAdInfo Create(int type, int status, String placeId) {
        SDAdInfo instance = Create();
        instance.mType = type;
        instance.mStatus = status;
        instance.mPlaceId = placeId;
        return instance;
    }


    /**
     * Returns the instance to the pool, so the caller must drop its reference, because a later
     * Create may hand the same object out again.
     */
    public static void Recycle(SDAdInfo instance) {
        ObjectPool.recycle(instance);
    }

    public void ToRecycle() {
        ObjectPool.recycle(this);
    }

    public static SDAdInfo Create() {
        // The pool can come back empty, and a fresh object is built then.
        SDAdInfo instance = ObjectPool.obtain(SDAdInfo.class);
        if (null == instance) {
            instance = new SDAdInfo();
        }
        // Only the string fields are reset here, with ecpm as "0" and the rest empty, so a reused
        // object carries no old text; the ints, flags and revenue are not touched.
        instance.ecpm = "0";
        instance.adSourceName = "";
        instance.adUnitId = "";
        instance.adSourceId = "";
        instance.mErrorCode = "";
        instance.mErrorMessage = "";
        instance.mNetWorkId = "";

        return instance;
    }
}
