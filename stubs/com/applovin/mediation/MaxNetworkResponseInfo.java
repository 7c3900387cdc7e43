// Stand-in for one network's answer in an AppLovin MAX waterfall.
package com.applovin.mediation;

import android.os.Bundle;

public interface MaxNetworkResponseInfo {
    Object getMediatedNetwork();

    long getLatencyMillis();

    Bundle getCredentials();

    MaxError getError();
}
