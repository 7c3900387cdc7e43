/*
 * Builds one ad analytics event per call and sends it through the Firebase adapter from
 * ServiceLocator when one is registered. The platform set through SetPlatform goes into every
 * event, and optional fields are added only when non-empty or, for numbers, in range. AnaInit must
 * run before AnaInitSuccess, which measures elapsed time from the stamp AnaInit stores.
 */
package com.sd.ad.data;

import com.sd.util.SDBundle;

import app.util.StringUtils;
import app.util.Clock;

import logging.Logger;

import event.codes.StringTable;

import services.ServiceLocator;

public class SDAdAnalytics {
    private static String _platform;
    private static long mInitTime;


    public static void SetPlatform(String _platform) {
        SDAdAnalytics._platform = _platform;
    }


    public static void Analytics(String type, String placeId, String adUnit, String mediation, String mError, double revenue, long initTimeMs) {
        // A missing platform or type is only logged, and the event is still built and sent with
        // that null value.
        if (StringUtils.isEmpty(SDAdAnalytics._platform)) {
            Logger.warn("sd_ad", "platform is null");
        }
        String name = StringTable.AD_EVENT_NAME;

        if (null == type) {
            Logger.warn("sd_ad", "ad type is null");
        }

        SDBundle bundle = SDBundle.of(StringTable.KEY_PLATFORM, SDAdAnalytics._platform);
        bundle.eventName = name;

        bundle.putString(StringTable.KEY_TYPE, type);
        if (!StringUtils.isEmpty(placeId)) {
            bundle.putString(StringTable.KEY_PLACE_ID, placeId);
        }

        if (!StringUtils.isEmpty(adUnit)) {
            bundle.putString(StringTable.KEY_AD_UNIT, adUnit);
        }
        if (!StringUtils.isEmpty(mediation)) {
            bundle.putString(StringTable.KEY_MEDIATION, mediation);
        }
        if (!StringUtils.isEmpty(mError)) {
            bundle.putString(StringTable.KEY_ERROR, mError);
        }

        // elapsed time is reported in seconds
        if (initTimeMs >= 0) {
            // A negative value means no time: AnaInit passes -1 so no time key is sent, while 2500
            // becomes 2.5.
            bundle.putDouble(StringTable.KEY_TIME, initTimeMs / 1000.0);
        }

        // Revenue is added only when positive, so the -1 from both init helpers leaves it out.
        if (revenue > 0) {
            bundle.putDouble("value", revenue);
        }

        if (null != ServiceLocator.getFirebase()) {
            ServiceLocator.getFirebase().sendBundle(name, bundle);
        }

        bundle.recycle();

    }

    public static void AnaInit() {
        mInitTime = Clock.now();
        Analytics("init", "", "", "", "", -1, -1);
    }

    public static void AnaInitSuccess() {
        // Without a prior AnaInit the stamp is 0 and the full clock value is reported.
        long second = Clock.now() - mInitTime;
        Analytics(StringTable.TYPE_INIT_SUCCESS, "", "", "", "", -1, second);
    }
}
