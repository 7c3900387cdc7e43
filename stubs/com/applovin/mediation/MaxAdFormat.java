// Stand-in for AppLovin MAX's ad formats.
package com.applovin.mediation;

import android.content.Context;

import com.applovin.sdk.AppLovinSdkUtils;

/**
 * Lists the MAX ad formats with their labels. getAdaptiveSize ignores the context and always gives
 * width -1, with height 50 for BANNER and 0 for the rest; the real SDK sizes adaptive ads from the
 * screen.
 */
public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", 50);
    public static final MaxAdFormat INTERSTITIAL = new MaxAdFormat("INTER", 0);
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED", 0);
    public static final MaxAdFormat NATIVE = new MaxAdFormat("NATIVE", 0);
    public static final MaxAdFormat APP_OPEN = new MaxAdFormat("APPOPEN", 0);
    private final String label;
    private final int height;

    private MaxAdFormat(String label, int height) {
        this.label = label;
        this.height = height;
    }

    public String getLabel() {
        return label;
    }

    /** The height in dp an adaptive ad of this format takes. */
    public AppLovinSdkUtils.Size getAdaptiveSize(Context context) {
        return new AppLovinSdkUtils.Size(-1, height);
    }

    @Override
    public String toString() {
        return label;
    }
}
