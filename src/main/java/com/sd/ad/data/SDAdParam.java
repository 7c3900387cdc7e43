/*
 * Pooled request parameters for one ad call: type, place, value, round and stage, plus banner size
 * and position. Create and cloneAdParam both draw from the object pool, and Recycle returns an
 * instance to it.
 */
package com.sd.ad.data;

import com.sd.model.SDModelBase;

import pool.ObjectPool;

import com.alibaba.fastjson2.annotation.JSONField;

//广告参数
public class SDAdParam extends SDModelBase {


    /**
     * Resets the pooled fields to zero or null so that an object reused by Create starts blank.
     */
    @Override
    public void clear() {
        mType = 0;
        mCpPlaceId = null;
        mValue = 0;
        mRoundCount = 0;
        mStage = 0;

        mHeight = 0;
        mWidth = 0;
        mPosY = 0;
        mPosX = 0;
    }

    @JSONField(name = "mType")
    public int mType;


    @JSONField(name = "mCpPlaceId")
    public String mCpPlaceId;


    @JSONField(name = "mValue")
    public int mValue;


    @JSONField(name = "mRoundCount")
    public int mRoundCount;


    @JSONField(name = "mStage")
    public int mStage;


    //banner信息
    @JSONField(name = "mHeight")
    public int mHeight;
    @JSONField(name = "mWidth")
    public int mWidth;

    @JSONField(name = "mPosY")
    public int mPosY;
    @JSONField(name = "mPosX")
    public int mPosX;


    @JSONField(name = "mGameCount")
    public int mGameCount;


    public void Recycle() {
        ObjectPool.recycle(this);
    }

    public static SDAdParam Create() {
        SDAdParam adParam = ObjectPool.obtain(SDAdParam.class);
        // Cleared on every obtain because the pool may return an object last used elsewhere.
        adParam.clear();
        return adParam;
    }

    /**
     * Copies into a separate pooled object, so the original and the copy are recycled
     * independently.
     */
    public SDAdParam cloneAdParam() {
        SDAdParam adParam = ObjectPool.obtain(SDAdParam.class);
        adParam.mType = this.mType;
        adParam.mCpPlaceId = this.mCpPlaceId;
        adParam.mValue = this.mValue;
        adParam.mRoundCount = this.mRoundCount;
        adParam.mStage = this.mStage;

        adParam.mHeight = this.mHeight;
        adParam.mWidth = this.mWidth;
        adParam.mPosY = this.mPosY;
        adParam.mPosX = this.mPosX;

        return adParam;
    }
}
