/*
 * Builds AdMob requests that carry the request agent and network extras from the settings given at
 * construction.
 */
package ads;

import adconfig.AdRequestSettings;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class AdRequestFactory {
    private AdRequestSettings settings;

    public AdRequestFactory(AdRequestSettings settings) {
        this.settings = settings;
    }

    public AdRequest buildRequest() {
        return createRequestBuilder().build();
    }

    public AdRequest buildRequestWithAdString(String adString) {
        // An empty string gives the same result as buildRequest; adString must not be null, since
        // isEmpty is called on it.
        if (!adString.isEmpty()) {
            return createRequestBuilder().setAdString(adString).build();
        }
        return buildRequest();
    }

    /**
     * The settings getters are read again on each call, so a request reflects the settings at
     * build time.
     */
    public AdRequest.Builder createRequestBuilder() {
        return new AdRequest.Builder().setRequestAgent(this.settings.getRequestAgent()).addNetworkExtrasBundle(AdMobAdapter.class, this.settings.getExtras());
    }
}
