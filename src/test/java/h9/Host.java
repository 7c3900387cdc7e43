package h9;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.google.firebase.provider.FirebaseInitProvider;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import tasks.TaskRunner;

/**
 * Starts the program as Android and the game would: the manifest's providers, the launcher activity,
 * the game's initSdk, then the startup timers.
 */
public final class Host {
    private Host() {
    }

    public static ActivityController<AppActivity> start() {
        ActivityController<AppActivity> controller = launch();
        settle();
        return controller;
    }

    /**
     * The providers, the launcher activity and the game's initSdk, before the startup messages run.
     */
    public static ActivityController<AppActivity> launch() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "app.ads.firebaseinitprovider");
        Robolectric.setupContentProvider(InitializationProvider.class, "app.ads.androidx-startup");
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        com.nf.service.JniService.initSdk(0);
        return controller;
    }

    public static void settle() {
        // The SDK starts some work on its task thread (the ad network's start among it); it is
        // done once a task queued after it has run.
        CountDownLatch queued = new CountDownLatch(1);
        TaskRunner.run("test", queued::countDown);
        try {
            queued.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        idle(3);
    }

    public static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
