package h9;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.google.firebase.provider.FirebaseInitProvider;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the program as Android and the game would: the manifest's providers, the launcher activity,
 * the game's initSdk, then the startup timers.
 */
public final class Host {
    private Host() {
    }

    public static ActivityController<AppActivity> start() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "app.ads.firebaseinitprovider");
        Robolectric.setupContentProvider(InitializationProvider.class, "app.ads.androidx-startup");
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        com.nf.service.JniService.initSdk(0);
        idle(3);
        return controller;
    }

    public static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
