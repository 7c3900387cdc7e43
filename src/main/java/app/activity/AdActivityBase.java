/*
 * Holds the activity-side state shared by the splash and message layers above it, and passes
 * Android lifecycle events on to every adapter in the service locator's adapter manager. The
 * activity is held weakly, so getActivity can return null once it is collected. The hosting
 * activity sets the Application and an optional result launcher separately. Pause, resume and stop
 * record a LifecycleState, and pause and resume also pause or resume analytics tracking. Pause,
 * resume, start and destroy loop over the adapter map, and destroy then empties that map. Activity
 * results are routed to named adapters by request code.
 */
package app.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import com.sd.adapter.AdapterBase;
import com.sd.adapter.VersionLogBase;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import logging.Logger;

import callback.MessageListener;
import callback.ResultCallback;

import event.codes.LifecycleState;

import services.ServiceLocator;

import update.UpdateManager;

import channel.AnalyticsChannel;

public abstract class AdActivityBase extends VersionLogBase {
    private ActivityResultLauncher<Intent> intentLauncher;
    protected Application application;
    /**
     * Weak reference, so this object does not keep a destroyed Activity alive; it is null until
     * setActivity is called.
     */
    private WeakReference<Activity> activityRef;

    protected int splashImageRes;
    protected MessageListener messageListener;
    protected ResultCallback readyCallback;
    /**
     * Gates tryShowAd; it stays false unless LaunchActivity.initialize finds its config string
     * non-empty.
     */
    protected boolean splashEnabled = false;
    protected boolean imageLoaded;
    protected boolean adEnabled = true;
    /**
     * True while a view intent for a URL is being posted; checkAndShowAd skips ads while it is
     * set, and onResume clears it.
     */
    protected boolean urlOpening = false;
    /**
     * Starts as Resume before any callback arrives; onPause, onResume and onStop update it,
     * onStart and onDestroy do not.
     */
    protected LifecycleState lifecycleState = LifecycleState.Resume;
    private boolean adRemoved = false;

    /**
     * No-op here; SplashAdActivity overrides it to hide the splash image after an ad fails to
     * show.
     */
    public void scheduleAdCheck(long delayMillis) {}

    public boolean isAdRemoved() {
        return adRemoved;
    }

    public void handleIntent(Intent intent, int mode) {}

    /**
     * Turns logger debug mode on only when logging is enabled, and in that case also logs the
     * version name of the named BuildConfig class through VersionLogBase.
     */
    public void logBuildVersion() {
        if (Logger.isLogEnabled()) {
            Logger.setDebugMode(true);
            logVersionName("sd_common", "com.sd.common.lib.BuildConfig");
        } else {
            Logger.setDebugMode(false);
        }
    }

    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        if (this.activityRef != null) {
            return this.activityRef.get();
        }
        return null;
    }

    public Application getApplication() {
        return this.application;
    }

    public void startIntent(Intent intent) {
        launchIntent(intent, false);
    }

    /**
     * With dialogMode true the intent goes through the registered result launcher, so its result
     * returns through BaseActivity.handleActivityResult; with no launcher set, the intent is
     * dropped. Otherwise it starts directly on the current activity, which requires setActivity to
     * have been given a live activity.
     */
    public void launchIntent(Intent intent, boolean dialogMode) {
        if (dialogMode) {
            if (this.intentLauncher != null) {
                this.intentLauncher.launch(intent);
                return;
            }
            return;
        }
        getActivity().startActivity(intent);
    }

    public void setIntentLauncher(ActivityResultLauncher<Intent> intentLauncher) {
        this.intentLauncher = intentLauncher;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setAdRemoved(boolean removed) {
        this.adRemoved = removed;
    }

    public void setAdVisible(boolean visible) {}

    /**
     * Either adapter lookup may return null, in which case that adapter is skipped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.debug("sd_common", "OnActivityResult requestCode:", requestCode, ";resultCode:", resultCode);

        AdapterBase adapter;

        // The update flow's request code also goes to sd_google_play_core. Every result goes to
        // sd_google_play_games.
        if (requestCode == UpdateManager.REQUEST_CODE) {
            adapter = ServiceLocator.getAdapterManager().getAdapter("sd_google_play_core");
            if (adapter != null) {
                adapter.onActivityResult(requestCode, resultCode, intent);
            }
        }

        adapter = ServiceLocator.getAdapterManager().getAdapter("sd_google_play_games");
        if (adapter != null) {
            adapter.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * If one adapter throws, the inner catch stops the loop for the remaining adapters, but the
     * map is still cleared and the destroy event is still sent. The outer catch covers the clear
     * and the send.
     */
    public void onDestroy() {
        try {
            Logger.info("app onDestroy");
            try {
                Iterator<Map.Entry<String, AdapterBase>> it = ServiceLocator.getAdapterManager().getAdapters().entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, AdapterBase> entry = it.next();
                    Logger.debug("sd_common", "app onDestroy ", entry.getKey());
                    entry.getValue().onDestroy();
                }
            } catch (Exception e) {
                Logger.exception("sd_common", new Exception("activity onDestroy " + e.getMessage()));
            }
            // Clearing after the loop means later lifecycle calls iterate an empty map until
            // adapters are registered again.
            ServiceLocator.getAdapterManager().getAdapters().clear();
            ServiceLocator.getChannelDispatcher().send(AnalyticsChannel.SDFBCrashlytics, "29ee04863b6faa3f84e99b890ec5d6a1", "activity service onDestroy");
        } catch (Exception e) {
            Logger.exception("sd_common", e);
        }
    }

    /**
     * The state is recorded and analytics paused before adapters are notified, so tracking pauses
     * even if an adapter throws; an exception ends the loop for the adapters after it.
     */
    public void onPause() {
        this.lifecycleState = LifecycleState.Pause;
        ServiceLocator.getAnalyticsTracker().pause();
        try {
            Iterator<Map.Entry<String, AdapterBase>> it = ServiceLocator.getAdapterManager().getAdapters().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, AdapterBase> entry = it.next();
                Logger.debug("sd_common", "app onPause ", entry.getKey());
                entry.getValue().onPause();
            }
        } catch (Exception e) {
            Logger.exception("sd_common", new Exception("Activity onPause " + e.getMessage()));
        }
    }

    public void onResume() {
        this.lifecycleState = LifecycleState.Resume;
        ServiceLocator.getAnalyticsTracker().resume();
        try {
            Iterator<Map.Entry<String, AdapterBase>> it = ServiceLocator.getAdapterManager().getAdapters().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, AdapterBase> entry = it.next();
                Logger.debug("sd_common", "app onResume ", entry.getKey());
                entry.getValue().onResume();
            }
        } catch (Exception e) {
            Logger.exception("sd_common", new Exception("Activity onResume " + e.getMessage()));
        }
        // Coming back to the foreground ends a pending URL open, which lets checkAndShowAd show
        // ads again.
        if (this.urlOpening) {
            this.urlOpening = false;
        }
    }

    /**
     * Unlike the other lifecycle loops this has no catch, so an adapter's exception reaches the
     * caller's onStart; lifecycleState is left unchanged.
     */
    public void onStart() {
        Iterator<Map.Entry<String, AdapterBase>> it = ServiceLocator.getAdapterManager().getAdapters().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, AdapterBase> entry = it.next();
            Logger.debug("sd_common", "app onStart ", entry.getKey());
            entry.getValue().onStart();
        }
    }

    /**
     * Only records the state; adapters get no stop callback.
     */
    public void onStop() {
        this.lifecycleState = LifecycleState.Stop;
    }
}
