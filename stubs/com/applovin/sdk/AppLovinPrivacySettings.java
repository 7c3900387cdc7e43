// Stand-in for the AppLovin SDK's privacy flags; each is null until the app sets it.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinPrivacySettings {
    public static Boolean hasUserConsent;
    public static Boolean doNotSell;

    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
        AppLovinPrivacySettings.doNotSell = doNotSell;
    }
}
