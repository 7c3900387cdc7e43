package consent;

import android.app.Activity;

import com.sd.adapter.AdapterBase;

import callback.CmpCallback;

import services.ServiceLocator;

/**
 * The consent adapter's state and requests, as the ad and analytics code asks for them.
 */
public abstract class ConsentChecker extends AdapterBase {
    /** The consent form was shown and answered. */
    protected boolean consentObtained;
    /** The consent information allows ads to be requested. */
    protected boolean consentResultAvailable;
    /** The consent information has been updated and can be read. */
    protected boolean consentReadyAvailable;

    public abstract boolean isConsentObtained();

    public abstract void requestConsent(Activity activity, int source, CmpCallback callback);

    public abstract void reset();

    /**
     * The user's stored consent, not whether ads may be requested.
     */
    public boolean hasConsent() {
        return ServiceLocator.getAnalyticsStore().isConsentGranted();
    }

    public boolean isReady() {
        return consentReadyAvailable;
    }

    public boolean isConsentShown() {
        return consentObtained || consentResultAvailable;
    }
}
