/*
 * Pairs one ad config and key with a use count and last time, both zeroed.
 */
package com.sd.ad.data;

public class SDAdObject {
    public int mCount;
    public long mLastTime;
    public SDAdConfigData mAdConfigData;
    public String mKey;

    public SDAdObject() {
        mCount = 0;
        mLastTime = 0;
    }
}
