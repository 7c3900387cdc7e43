/*
 * Checks how SDJniService dispatches game calls: onTrack type numbers pick analytics channels,
 * customMethod flags go to their channel and then to the game's delegate, and some calls go only
 * to the delegate. start() subscribes one listener per AnalyticsChannel that records each event as
 * Channel/action in bus. gameDelegate installs a delegate that records in delegate what it is
 * handed. Firebase events and user properties are read from the test FirebaseAnalytics instance.
 * The delegate must be installed before the calls under test, and the last test removes it again
 * by passing null to setDelegate.
 */
package com.sd.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sd.event.SDEvent;
import com.sd.util.SDBundle;

import channel.AnalyticsChannel;
import channel.EventListener;
import event.codes.StringTable;
import h9.Host;
import services.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDJniServiceTest {
    /** Every channel's traffic, as "Channel/action". */
    private final List<String> bus = new ArrayList<>();
    /** What a game's own delegate is handed. */
    private final List<String> delegate = new ArrayList<>();
    private FirebaseAnalytics analytics;

    @Before
    public void start() {
        Host.start();
        analytics = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
        // One listener for each channel, so a dispatch to any channel shows up in bus under its
        // own channel name.
        for (AnalyticsChannel channel : AnalyticsChannel.values()) {
            ServiceLocator.getChannelDispatcher().subscribe(channel, new EventListener() {
                @Override
                public void onEvent(SDEvent event) {
                    bus.add(channel + "/" + event.mEventAction);
                }
            });
        }
    }

    /**
     * customAds sets IsShowAdCustomize; the showAd check below needs it true for the call to reach
     * the delegate.
     */
    private void gameDelegate(boolean customAds) {
        SDJniDelegate game = new SDJniDelegate() {
            @Override
            public void onEventCount(String name, SDBundle bundle) {
                delegate.add("count " + name);
            }

            @Override
            public void customMethod(String flag, String extra) {
                delegate.add(flag + " " + extra);
            }

            @Override
            public void customMethod(String flag, String name, String args) {
                delegate.add(flag + " " + name + " " + args);
            }

            @Override
            public void showAD(int type, String pos) {
                delegate.add("showAD " + type);
            }

            @Override
            public void InitSdk(int ready) {
                delegate.add("InitSdk " + ready);
            }

            @Override
            public void UnitySendMessage(String object, String method, String value) {
                delegate.add(object + "." + method + " " + value);
            }
        };
        game.IsShowAdCustomize = customAds;
        // The delegate registers itself, so later bridge calls are recorded by this instance.
        game.setDelegate(game);
    }

    /**
     * True if any Firebase event with this name was logged earlier in the test, since these events
     * are not cleared between steps.
     */
    private boolean logged(String event) {
        return analytics.events.stream().anyMatch(e -> e.getKey().equals(event));
    }

    @Test
    public void trackTypesReachTheirChannels() throws Exception {
        // expected[i] is the ordered bus contents for track type i + 1; types 2, 3 and 7 reach the
        // same three channels.
        String[] expected = {
                "[GameAnalytics/3d6d1e661f18da5c9908a53fbc8a01e7]",
                "[GameAnalytics/3d6d1e661f18da5c9908a53fbc8a01e7, ShuShuEvent/fa66fde5e5575e39b7a4f3ad8f38d98d, CyreLio/fa66fde5e5575e39b7a4f3ad8f38d98d]",
                "[GameAnalytics/3d6d1e661f18da5c9908a53fbc8a01e7, ShuShuEvent/fa66fde5e5575e39b7a4f3ad8f38d98d, CyreLio/fa66fde5e5575e39b7a4f3ad8f38d98d]",
                "[GameAnalytics/3d6d1e661f18da5c9908a53fbc8a01e7]",
                "[GameAnalytics/3d6d1e661f18da5c9908a53fbc8a01e7, TalkingData/LogEvent_NFBundle, BytePlusEvent/f009fc22d535383444d8b2b50075122d]",
                "[GameAnalytics/3d6d1e661f18da5c9908a53fbc8a01e7, BytePlusEvent/f009fc22d535383444d8b2b50075122d]",
                "[GameAnalytics/3d6d1e661f18da5c9908a53fbc8a01e7, ShuShuEvent/fa66fde5e5575e39b7a4f3ad8f38d98d, CyreLio/fa66fde5e5575e39b7a4f3ad8f38d98d]"};
        // Each type from 1 to 7 in turn; only types 1 and 7 also log a Firebase event under the
        // same name.
        for (int type = 1; type <= 7; type++) {
            bus.clear();
            SDJniService.onTrack("event" + type, "{\"" + StringTable.TRACK_TYPE_KEY + "\":" + type + "}");
            assertEquals(expected[type - 1], bus.toString());
            assertEquals(type == 1 || type == 7, logged("event" + type));
        }
        // An empty argument carries no type, yet a Firebase event is still logged.
        SDJniService.onTrack("plain", "");
        assertTrue(logged("plain"));
        // A non-empty JSON object without the track type key throws JSONException.
        assertThrows(JSONException.class, () -> SDJniService.onTrack("typeless", "{\"a\":1}"));

        gameDelegate(false);
        // onEventCount logs to Firebase and also hands the event to the delegate.
        SDJniService.onEventCount("counted", "{\"a\":\"1\"}");
        assertTrue(logged("counted"));
        assertEquals(List.of("count counted"), delegate);
        SDJniService.onEventUserProperty("vip", "2");
        // onEventUserProperty sets the Firebase user property directly.
        assertEquals("2", analytics.userProperties.get("vip"));
        bus.clear();
        // Exceptions reach the crash reporting channel and no other channel.
        SDJniService.logException(new IllegalStateException("boom"));
        assertEquals(List.of("SDFBCrashlytics/916a17c4b16b4fb55dddabdcc3add5ee"), bus);
    }

    @Test
    public void userPropertiesNeedConsent() throws Exception {
        // With no consent string stored, userSet sends nothing on CyreLio.
        SDJniService.onUserProperty("userSet", "{\"level\":3}");
        assertFalse(bus.contains("CyreLio/cbc66e3b8310fb91d4aaa2c0f564f5af"));
        // After the consent string is written, userSet reaches CyreLio and userAdd reaches
        // ShuShuEvent.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("IABTCF_PurposeConsents", "1111111111").commit();
        SDJniService.onUserProperty("userSet", "{\"level\":3}");
        SDJniService.onUserProperty("userAdd", "{\"coins\":5}");
        assertTrue(bus.contains("CyreLio/cbc66e3b8310fb91d4aaa2c0f564f5af"));
        assertTrue(bus.contains("ShuShuEvent/665c15e8ba59063a18ccf16b0749c801"));
    }

    @Test
    public void customMethodFlagsReachTheirChannelsThenTheDelegate() throws Exception {
        gameDelegate(false);
        // Each known flag reaches its channel in call order, and every flag, known or not, is then
        // handed to the delegate.
        SDJniService.customMethod("SubmitScore", "{\"type_int\":1,\"score_long\":20}");
        SDJniService.customMethod("LocalNotification", "see you");
        SDJniService.customMethod("c486d2c3899f0f215302c5fc4efd542f", "crash key");
        // An unknown flag reaches no channel but still reaches the delegate.
        SDJniService.customMethod("NoSuchFlag", "x");
        // LocalNotification is dispatched with the action ShareText instead of its own flag name.
        assertEquals(List.of("GPGames/SubmitScore", "LocalNotification/ShareText", "SDFBCrashlytics/c486d2c3899f0f215302c5fc4efd542f"), bus);
        assertEquals(List.of("SubmitScore {\"type_int\":1,\"score_long\":20}", "LocalNotification see you",
                "c486d2c3899f0f215302c5fc4efd542f crash key", "NoSuchFlag x"), delegate);

        // AdBlocking with true sets the app state's blocked flag.
        SDJniService.customMethod("AdBlocking", "true");
        assertTrue(ServiceLocator.getAppState().isBlocked());
        SDJniService.customMethod("ShowSplashStatus", "false");
        // These flags answer with an empty string.
        assertEquals("", SDJniService.customMethodByString("ExitGame", "1"));
        assertEquals("", SDJniService.customMethodByString("CheckRomHadAutoStart", "{}"));

        delegate.clear();
        // The three-argument customMethod, InitSdk and UnitySendMessage are each handed on to the
        // delegate in call order.
        SDJniService.customMethod("Platform", "Login", "{}");
        SDJniService.InitSdk(1);
        SDJniService.UnitySendMessage("Main", "OnAd", "1");
        // Reinstalling with custom ads on lets showAd reach the delegate, which records only the
        // type.
        gameDelegate(true);
        SDJniService.showAd(2, "banner_main");
        assertEquals(List.of("Platform Login {}", "InitSdk 1", "Main.OnAd 1", "showAD 2"), delegate);

        // A throwaway delegate removes the registration by passing null.
        new SDJniDelegate() {
            @Override public void onEventCount(String name, SDBundle bundle) { }
            @Override public void customMethod(String s, String extra) { }
        }.setDelegate(null);
        bus.clear();
        // With no delegate set, the three-argument form still dispatches name as the action on the
        // channel named by the flag.
        SDJniService.customMethod("CyreLio", "setUser", "args");
        assertEquals(List.of("CyreLio/setUser"), bus);
        // InitGame sets the InitGameFished flag.
        SDJniService.InitGame();
        assertTrue(SDJniService.InitGameFished);
    }
}
