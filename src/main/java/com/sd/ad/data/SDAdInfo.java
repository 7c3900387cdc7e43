package com.sd.ad.data;

import com.sd.model.SDModelBase;

import pool.ObjectPool;

import json.JsonField;

/**
 * 广告信息
 */
public class SDAdInfo extends SDModelBase {


    /**
     * clear does nothing, so a pooled instance keeps the values left by its last user. Create()
     * resets only the string fields, and Create(type, status, placeId) also sets those three.
     * Revenue, precision, readiness, platform and format carry over.
     */
    @Override
    public void clear() {

    }

    /**
     * 广告类型
     */
    @JsonField(name = "mType")
    public int mType;

    /**
     * error code
     */
    @JsonField(name = "mErrorCode")
    public String mErrorCode;

    /**
     * error message
     */
    @JsonField(name = "mErrorMessage")
    public String mErrorMessage;

    /**
     * 广告位id
     */
    @JsonField(name = "mPlaceId")
    public String mPlaceId;

    @JsonField(name = "mStatus")
    public int mStatus;

    /**
     * ad platform
     */
    @JsonField(name = "mAdPlatform")
    public transient String mAdPlatform;

    @JsonField(name = "mFormat")
    public transient String mFormat;

    @JsonField(name = "mPrecisionType")
    public transient int mPrecisionType = 0;


    @JsonField(name = "mRevenue")
    public transient double mRevenue = 0;

    @JsonField(name = "ecpm")
    public String ecpm;
    @JsonField(name = "adSourceName")
    public String adSourceName;
    @JsonField(name = "adUnitId")
    public String adUnitId;
    @JsonField(name = "adSourceId")
    public String adSourceId;
    @JsonField(name = "mNetWorkId")
    public String mNetWorkId;
    @JsonField(name = "mIsReady")
    public transient boolean mIsReady;

    public static SDAdInfo Create(int type, int status, String placeId) {
        SDAdInfo instance = Create();
        instance.mType = type;
        instance.mStatus = status;
        instance.mPlaceId = placeId;
        return instance;
    }


    public static void Recycle(SDAdInfo instance) {
        ObjectPool.recycle(instance);
    }

    /**
     * Same as the static Recycle. After either call the instance can be handed out again by
     * Create, so drop the reference.
     */
    public void ToRecycle() {
        ObjectPool.recycle(this);
    }

    /**
     * If the pool has nothing, a new instance is made. The listed strings are reset so every
     * caller starts with non-null values and an ecpm of "0".
     */
    public static SDAdInfo Create() {
        SDAdInfo instance = ObjectPool.obtain(SDAdInfo.class);
        if (null == instance) {
            instance = new SDAdInfo();
        }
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
