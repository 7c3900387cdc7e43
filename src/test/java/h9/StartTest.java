/*
 * Starts the app under Robolectric step by step instead of through Host, so a recording adapter
 * can be registered between the activity's create and start and a deep-link intent can be passed
 * in. After initSdk and three seconds of main-looper time, it checks the launch activity, the
 * logged query parameter, the registered adapters and the order of lifecycle calls the adapter
 * saw.
 */
package h9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;

import androidx.startup.InitializationProvider;

import com.google.firebase.provider.FirebaseInitProvider;
import com.sd.adapter.AdapterBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import services.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Only the five overridden callbacks are recorded, each name added in the order the calls
     * arrive.
     */
    static class RecordingAdapter extends AdapterBase {
        final List<String> calls = new ArrayList<>();

        @Override protected void initActivity() { calls.add("initActivity"); }
        @Override public void onStart() { calls.add("onStart"); }
        @Override public void onResume() { calls.add("onResume"); }
        @Override public void onPause() { calls.add("onPause"); }
        @Override public void onDestroy() { calls.add("onDestroy"); }
    }

    @Test
    public void startRunsTimersDeepLinkAndLifecycle() {
        // Lets Log.isLoggable report DEBUG as enabled for the tag whose messages the asserts below
        // search.
        ShadowLog.setLoggable("sd_common", Log.DEBUG);
        // What Android does at process start: run the manifest's start-up providers.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "app.ads.firebaseinitprovider");
        Robolectric.setupContentProvider(InitializationProvider.class, "app.ads.androidx-startup");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("game://host/path?param=x"));
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent);
        controller.create();
        RecordingAdapter adapter = new RecordingAdapter();
        // Registered after create() but before start(); the final assert expects onStart as its
        // first recorded call.
        ServiceLocator.getAdapterManager().register("test_adapter", adapter);
        controller.start().resume();
        com.nf.service.JniService.initSdk(0);

        assertSame(controller.get(), ServiceLocator.getLaunchActivity().getActivity());
        assertTrue(ShadowLog.getLogsForTag("sd_common").stream()
                .anyMatch(l -> l.msg.equals("queryParameter: x")));

        // Runs the main-looper work due within three virtual seconds, which is when the asserts
        // below expect the adapter manager to be initialized.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ServiceLocator.getAdapterManager().isInitialized());
        assertTrue(ServiceLocator.getAdapterManager().getAdapter("sd_ad") != null
                && ServiceLocator.getAdapterManager().getAdapter("sd_google_play_core") != null);
        assertTrue(ShadowLog.getLogsForTag("sd_common").stream()
                .anyMatch(l -> l.msg.equals("SDActivityLifecycleObserver onResume")));

        controller.pause().stop().destroy();
        // The list must match exactly: initActivity arrives only after onResume, during the idle
        // above, and no callback may repeat.
        assertEquals(List.of("onStart", "onResume", "initActivity", "onPause", "onDestroy"), adapter.calls);
    }
}
