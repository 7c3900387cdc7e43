// Stand-in for Google User Messaging Platform consent information. The user is in a region that
// requires consent: until answered the status is REQUIRED; an answer makes it OBTAINED and stores
// the IAB TCF purpose consents (all ten granted, or none) in the default preferences. An info
// update answers at once, or fails with updateError when a test sets one.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ConsentInformation {
    public static FormError updateError;
    private static final String PURPOSES = "IABTCF_PurposeConsents";
    private final SharedPreferences prefs;
    private boolean updated;

    ConsentInformation(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener success,
                                         OnConsentInfoUpdateFailureListener failure) {
        if (updateError != null) {
            failure.onConsentInfoUpdateFailure(updateError);
            return;
        }
        updated = true;
        success.onConsentInfoUpdateSuccess();
    }

    void answer(boolean consent) {
        prefs.edit().putString(PURPOSES, consent ? "1111111111" : "0000000000").apply();
    }

    public int getConsentStatus() {
        if (!updated) {
            return ConsentStatus.UNKNOWN;
        }
        return prefs.contains(PURPOSES) ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
    }

    /** Ads may be requested once the user has answered, whatever the answer. */
    public boolean canRequestAds() {
        return getConsentStatus() == ConsentStatus.OBTAINED;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return updated ? PrivacyOptionsRequirementStatus.REQUIRED : PrivacyOptionsRequirementStatus.UNKNOWN;
    }

    public void reset() {
        updated = false;
        prefs.edit().remove(PURPOSES).apply();
    }

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {
        }
    }

    public enum PrivacyOptionsRequirementStatus {
        UNKNOWN, NOT_REQUIRED, REQUIRED
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
