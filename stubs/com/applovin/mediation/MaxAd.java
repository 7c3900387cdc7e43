// Stand-in for AppLovin MAX (its ad servers cannot be reached from here): one served ad, its
// values built from the ad unit id it was requested for.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;

    public MaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    /** Revenue of one impression in USD, from 0.00001 to 0.001, fixed per ad unit. */
    public double getRevenue() {
        return (Math.floorMod(adUnitId.hashCode(), 100) + 1) / 100000.0;
    }

    public String getPlacement() {
        return null;
    }

    public String getNetworkPlacement() {
        return adUnitId;
    }
}
