/*
 * Covers the Play Core features reached through SDJniService and the GooglePlayCore channel:
 * in-app review, immediate and flexible app updates, and opening the store listing. The test
 * AppUpdateManager and ReviewManager keep started flows and launches in static fields, which the
 * test sets before start and reads after Host.idle calls that let pending work finish. Store
 * opening is checked twice: first with no store activity, then with one registered to handle the
 * listing's view intent.
 */
package com.sd.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.review.ReviewManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.sd.jni.SDJniService;

import channel.AnalyticsChannel;
import event.codes.StringTable;
import h9.Host;
import services.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SDGooglePlayCoreMgrTest {
    @Test
    public void reviewUpdatesAndStorePage() {
        // Set before start, so the update check run at launch sees a store version above the app's
        // version code of 1.
        AppUpdateManager.storeVersionCode = 2;
        Activity activity = Host.start().get();
        // Five idle passes let the update check started at launch finish.
        Host.idle(5);
        // Remote config's update mode 3 ran the immediate update check at start.
        assertTrue(AppUpdateManager.startedFlows.contains(AppUpdateType.IMMEDIATE));

        SDJniService.customMethod("GotoReview", "");
        Host.idle(1);
        // GotoReview leads to exactly one review flow launch.
        assertEquals(1, ReviewManager.flowsLaunched);

        // An empty action is taken and dropped.
        ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.GooglePlayCore, "Empty", "{}");
        // APP_UPDATE_FLEXIBLE as the argument selects the flexible flow type instead of the
        // immediate one.
        ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.GooglePlayCore, "appUpdate", StringTable.APP_UPDATE_FLEXIBLE);
        Host.idle(1);
        assertTrue(AppUpdateManager.startedFlows.contains(AppUpdateType.FLEXIBLE));
        // The flow's result comes back to the game's activity.
        shadowOf(activity).callOnActivityResult(99007, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowLog.getLogsForTag("sd_google_play_core").stream()
                .anyMatch(l -> l.msg.equals("update flow ended with result 0")));

        SDJniService.customMethod("OpenGpStore", activity.getPackageName());
        Intent store = shadowOf(activity).getNextStartedActivity();
        // With no store activity installed, the listing is opened as a plain web link carrying the
        // package name as its id.
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), store.getDataString());
        // Opening the store is reported to Firebase as a sd_google_play_core event whose value is
        // STORE_OPEN_SUCCESS.
        assertTrue(FirebaseAnalytics.getInstance(activity).events.stream()
                .anyMatch(e -> e.getKey().equals("sd_google_play_core")
                        && StringTable.STORE_OPEN_SUCCESS.equals(e.getValue().getString(StringTable.KEY_VALUE))));

        // With the Play Store installed, the listing opens in it.
        ComponentName playStore = new ComponentName("com.android.vending", "com.android.vending.Store");
        // The filter matches VIEW intents with an https data scheme, the form of the listing link.
        IntentFilter listing = new IntentFilter(Intent.ACTION_VIEW);
        listing.addCategory(Intent.CATEGORY_DEFAULT);
        listing.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(playStore);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(playStore, listing);
        SDJniService.customMethod("OpenGpStore", activity.getPackageName());
        // Once a store activity can handle the link, the started intent is pinned to the store's
        // package.
        assertEquals("com.android.vending", shadowOf(activity).getNextStartedActivity().getPackage());
    }
}
