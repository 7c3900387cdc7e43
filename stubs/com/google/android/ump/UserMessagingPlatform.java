// Stand-in for Google's User Messaging Platform (its servers cannot be reached from here). The
// consent form is a dialog with Consent and Do not consent; the answer is stored as the IAB TCF
// purpose string in the app's default preferences, as the real SDK does.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public final class UserMessagingPlatform {
    private static ConsentInformation information;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (information == null) {
            information = new ConsentInformation(context.getApplicationContext());
        }
        return information;
    }

    /**
     * Shows the form only while consent is required; otherwise the listener hears at once.
     */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation info = getConsentInformation(activity);
        if (info.getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED) {
            listener.onConsentFormDismissed(null);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Your privacy choices")
                .setCancelable(false)
                .setPositiveButton("Consent", (d, w) -> {
                    info.answer(true);
                    listener.onConsentFormDismissed(null);
                })
                .setNegativeButton("Do not consent", (d, w) -> {
                    info.answer(false);
                    listener.onConsentFormDismissed(null);
                })
                .show();
    }
}
