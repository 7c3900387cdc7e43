/*
 * Exercises the static JniService and SDJniService bridge that the game calls. It covers app and
 * channel info, the device tier, the hex and digest helpers, the clipboard, share and group-join
 * intents, the ad-removal flags, the cached advertising id and the payment return path. The second
 * test covers runtime permission checks and the forwarding of activity results to a registered
 * adapter. Both tests start the host activity first, because the bridge works against it, and
 * check the effects through Robolectric shadows of that activity and its system services.
 */
package com.nf.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.sd.adapter.AdapterBase;
import com.sd.jni.SDJniService;

import app.util.AppInfo;

import event.codes.ChannelKey;
import h9.AppActivity;
import h9.Host;
import services.ServiceLocator;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JniServiceTest {
    @Test
    public void bridgeCallsAndDeviceQueries() throws Exception {
        // get() returns the started activity, whose system services and started intents the checks
        // below inspect.
        AppActivity activity = Host.start().get();

        assertEquals(1, JniService.getVersionCode());
        assertEquals("1.0", SDJniService.getAppVersion());
        assertEquals("1.0", SDJniService.customMethodByString("GetAppVersion", ""));
        // The expected channel comes from decrypting the GP key instead of a literal; both bridge
        // classes must report the same value.
        assertEquals(ChannelKey.GP.decrypt(), JniService.getChannel());
        assertEquals(JniService.getChannel(), SDJniService.getChannel());
        assertFalse(SDJniService.IsPad());
        assertFalse(JniService.isIphoneX());
        // With no share file path set, the answer is the four-letter text null, not a null
        // reference.
        assertEquals("null", SDJniService.customMethodByString("GetShareFilePath", ""));
        // The tier depends on the memory and processor Robolectric reports, so only the range -1
        // to 2 is checked here.
        int tier = Integer.parseInt(SDJniService.customMethodByString("GetDeviceLevel", ""));
        assertTrue(tier >= -1 && tier <= 2);
        // 2 GB of memory is the low tier whatever the processor.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 2048 × 1048576 bytes is 2 GiB, which must map to tier 0.
        memory.totalMem = 2048L * 1048576;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals("0", SDJniService.customMethodByString("GetDeviceLevel", ""));
        // Each byte becomes two upper-case hex digits, so 0x0A and 0xFF give 0AFF.
        assertEquals("0AFF", JniService.encodeHexString(new byte[]{0x0A, (byte) 0xFF}));
        // A SHA-1 digest is 20 bytes whatever the input.
        assertEquals(20, JniService.Digest(new byte[]{1}, "SHA-1").length);

        SDJniService.customMethod("CopyTextToClipboard", "code-123");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must be the clipboard's first primary clip item.
        assertEquals("code-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        JniService.SystemShare("come and play");
        Intent share = shadowOf(activity).getNextStartedActivity();
        // The share text is wrapped in a chooser intent instead of going straight to one app.
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(JniService.joinQQGroup("key"));
        // The key is URL-encoded inside the started link, so "&k=key" ends the data string as
        // %26k%3Dkey.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("%26k%3Dkey"));

        JniService.SetSplashAdRemove("1");
        assertTrue(ServiceLocator.getAppState().isAdRemoved());
        JniService.SetSplashAdRemove("0");
        // The permanent flag is turned off with 0, yet ads stay removed because the temporary flag
        // is now set.
        JniService.SetSplashAdRemoveTemp("1");
        assertTrue(ServiceLocator.getAppState().isAdRemoved());

        // The advertising id is looked up once in the background, then answered from the cache.
        AppInfo.getAdvertisingId();
        // The first call above starts the lookup; this loop polls up to 100 times at 20 ms, about
        // 2 s, until the cached id is non-empty.
        for (int i = 0; i < 100 && AppInfo.getAdvertisingId().isEmpty(); i++) {
            Thread.sleep(20);
        }
        List<String> ids = new ArrayList<>();
        // The callback receives the cached id; 36 characters is the length of a hyphenated UUID
        // string.
        AppInfo.fetchAdvertisingId(ids::add);
        assertEquals(36, ids.get(0).length());

        // The JSON is passed to the game unchanged, as the exact onPaymentData log line shows.
        JniService.PaymentReturnData("{\"mStatus\":1}");
        assertTrue(ShadowLog.getLogsForTag("game").stream().anyMatch(l -> l.msg.equals("onPaymentData {\"mStatus\":1}")));
    }

    @Test
    public void permissionsAndActivityResults() throws Exception {
        AppActivity activity = Host.start().get();
        // The permission has not been granted yet, so the check answers false.
        assertFalse(SDJniService.CheckPermission(Manifest.permission.VIBRATE));
        JniService.vibrate(100);
        // The missing permission is asked for, and nothing vibrates.
        assertEquals(Manifest.permission.VIBRATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The vibrator service has not started, because vibrate only asked for the permission.
        assertFalse(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.VIBRATE);
        // The string form of the check takes the permission inside a JSON object and answers
        // "true" once it is granted.
        assertEquals("true", SDJniService.customMethodByString("CheckPermission", "{\"permission\":\"" + Manifest.permission.VIBRATE + "\"}"));
        JniService.vibrate(100);
        assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        List<Integer> results = new ArrayList<>();
        // The adapter is registered under sd_google_play_games and records every result code it
        // receives.
        ServiceLocator.getAdapterManager().register("sd_google_play_games", new AdapterBase() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                results.add(resultCode);
            }
        });
        Intent pick = new Intent("game.PICK");
        // Passing true starts the intent for a result, which is why
        // getNextStartedActivityForResult finds it.
        ServiceLocator.getLaunchActivity().launchIntent(pick, true);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("game.PICK", started.getAction());
        // Sending RESULT_OK back through the activity must reach the adapter exactly once.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent());
        assertEquals(List.of(Activity.RESULT_OK), results);
    }
}
