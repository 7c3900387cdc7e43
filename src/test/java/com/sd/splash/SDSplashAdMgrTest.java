/*
 * Runs the web splash through its whole life. Its config is read at launch, the page loads into
 * the splash WebView, and ShowAd messages on the StarFavorSplash channel decide whether the
 * container shows. Showing, closing and clicking are reported to Firebase under
 * sd_star_favor_splash, which splashEvents() turns into event:show strings. The close button
 * appears only after a countdown, a longer countdown closes the splash by itself, and links from
 * the page's JavaScript bridge or from openUrl leave the app only as browsable web intents.
 */
package com.sd.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.splashres.SplashIds;
import app.splashweb.JsBridge;
import app.util.PrefsStore;
import channel.AnalyticsChannel;
import event.codes.StringTable;
import h9.AppActivity;
import h9.Host;
import services.ServiceLocator;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SDSplashAdMgrTest {
    /**
     * Joins each splash event's PARAM_EVENT and PARAM_SHOW values, so a shown splash reads
     * splashShow:1.
     */
    private static List<String> splashEvents(Activity activity) {
        return FirebaseAnalytics.getInstance(activity).events.stream()
                .filter(e -> e.getKey().equals("sd_star_favor_splash"))
                .map(e -> e.getValue().getString(StringTable.PARAM_EVENT) + ":" + e.getValue().getString(StringTable.PARAM_SHOW))
                .collect(Collectors.toList());
    }

    @Test
    public void webSplashShowsCountsDownClosesAndClicksThrough() {
        // launch() returns the controller, so the activity can still be read after settle().
        ActivityController<AppActivity> controller = Host.launch();
        // The splash config in remote config is read at start, before any fetch completes.
        assertTrue(ShadowLog.getLogsForTag("sd_common").stream().anyMatch(l -> l.msg.endsWith("remote close num :/ 70")));
        // Lets start-up finish, so the WebView exists and has loaded its page.
        Host.settle();
        Activity activity = controller.get();
        WebView page = activity.findViewById(SplashIds.webView);
        assertEquals("https://www.example.com/splash", shadowOf(page).getLastLoadedUrl());
        // The WebView's parent is the container whose visibility the checks below follow.
        View container = (View) page.getParent();
        // Every timed-out countdown closes the splash.
        ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.StarFavorSplash, "customize", "{\"ad_splash_random\":101}");

        // The first ShowAd is held back: the container stays hidden and SplashDelayShow is stored
        // as 1.
        ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.StarFavorSplash, "ShowAd");
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(1, PrefsStore.getInt("SplashDelayShow"));

        // The second ShowAd shows the splash and logs splashShow:1.
        ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.StarFavorSplash, "ShowAd");
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(splashEvents(activity).contains("splashShow:1"));
        View close = activity.findViewById(SplashIds.close);
        // The close button starts INVISIBLE, keeping its place in the layout, and turns visible
        // after Host.idle(6).
        assertEquals(View.INVISIBLE, close.getVisibility());
        Host.idle(6);
        assertEquals(View.VISIBLE, close.getVisibility());
        // Clicking close hides the container at once.
        close.performClick();
        assertEquals(View.GONE, container.getVisibility());

        ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.StarFavorSplash, "ShowAd");
        assertEquals(View.VISIBLE, container.getVisibility());
        // Left alone, the splash hides itself by Host.idle(14), which gives the second splashClose
        // event.
        Host.idle(14);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(2, splashEvents(activity).stream().filter(e -> e.startsWith("splashClose")).count());

        ((JsBridge) shadowOf(page).getJavascriptInterface("androidClient")).open("https://shop.example.com/item");
        // The bridge's open call takes effect after an idle step; it starts a browsable view
        // intent for the link and logs splashClick.
        Host.idle(1);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://shop.example.com/item", link.getDataString());
        assertTrue(link.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue(splashEvents(activity).stream().anyMatch(e -> e.startsWith("splashClick")));

        // Only web links leave the app, and a component named in one is dropped.
        SDSplashAdMgr.getInstance().openUrl("intent:#Intent;component=app.ads/h9.AppActivity;S.u=https://x.example;end");
        // An intent: URI starts nothing at all.
        Host.idle(1);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // An https link is started, but with its component removed, so it cannot target an app
        // activity directly.
        SDSplashAdMgr.getInstance().openUrl("https://shop.example.com/#Intent;component=app.ads/h9.AppActivity;end");
        Host.idle(1);
        assertEquals(null, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
