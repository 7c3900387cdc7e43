package com.sd.ad.data;

import com.sd.model.SDModelBase;

import pool.ObjectPool;

import json.JsonField;

//广告参数
public class SDAdParam extends SDModelBase {


    /**
     * Resets every field except mGameCount, which keeps its value across pooling.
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

    @JsonField(name = "mType")
    public int mType;


    @JsonField(name = "mCpPlaceId")
    public String mCpPlaceId;


    @JsonField(name = "mValue")
    public int mValue;


    @JsonField(name = "mRoundCount")
    public int mRoundCount;


    @JsonField(name = "mStage")
    public int mStage;


    //banner信息
    @JsonField(name = "mHeight")
    public int mHeight;
    @JsonField(name = "mWidth")
    public int mWidth;

    @JsonField(name = "mPosY")
    public int mPosY;
    @JsonField(name = "mPosX")
    public int mPosX;


    @JsonField(name = "mGameCount")
    public int mGameCount;


    public void Recycle() {
        ObjectPool.recycle(this);
    }

    /**
     * Relies on obtain returning an instance. clear() then wipes the values left by the previous
     * user.
     */
    public static SDAdParam Create() {
        SDAdParam adParam = ObjectPool.obtain(SDAdParam.class);
        adParam.clear();
        return adParam;
    }

    /**
     * Returns a pooled copy of the fields that clear() resets. The copy must be recycled on its
     * own, separately from the source.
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
