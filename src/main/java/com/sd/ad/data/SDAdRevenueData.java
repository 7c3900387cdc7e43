/*
 * Pooled revenue record for one ad impression, extending the shared revenue info type with
 * platform, unit, network and amount fields.
 */
package com.sd.ad.data;

import pool.ObjectPool;

import ads.AdRevenueInfo;

public class SDAdRevenueData extends AdRevenueInfo {

    public String adGroupId;
    public String adPlacementName;
    public String adPlatform;
    public String adType;
    public String adUnitId;
    public String currency;
    public String impressionId;
    public String networkName;
    public double revenue;

    /**
     * After this call the object may be handed out again by Create.
     */
    public void Recycle() {
        ObjectPool.recycle(this);
    }

    public static SDAdRevenueData Create() {
        SDAdRevenueData ret = ObjectPool.obtain(SDAdRevenueData.class);
        // Clears on obtain so that a reused object drops the strings and revenue of its last use.
        ret.clear();
        return ret;
    }

    @Override
    public void clear() {
        this.adPlatform = null;
        this.currency = null;
        this.revenue = 0;
        this.adType = null;
        this.adUnitId = null;
        this.networkName = null;
        this.adGroupId = null;
        this.impressionId = null;
        this.adPlacementName = null;
    }
}
