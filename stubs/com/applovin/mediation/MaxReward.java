// Stand-in for the reward AppLovin MAX grants for a watched rewarded ad.
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}
