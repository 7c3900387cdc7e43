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

import channel.AnalyticsChannel;

public abstract class AdActivityBase extends VersionLogBase {
    private ActivityResultLauncher intentLauncher;
    protected Application application;
    /**
     * Held weakly so this object does not keep a destroyed activity alive; getActivity may return
     * null.
     */
    private WeakReference activityRef;

    protected int splashImageRes;
    protected MessageListener messageHandler;
    protected ResultCallback readyCallback;
    protected boolean splashEnabled = false;
    protected boolean imageLoaded;
    protected boolean adEnabled = true;
    /**
     * Set by openUrlAsync and cleared on the next onResume; while set, checkAndShowAd shows no ad.
     */
    protected boolean urlOpening = false;
    protected LifecycleState lifecycleState = LifecycleState.Resume;
    private boolean adRemoved = false;

    /**
     * Hook with no base behaviour; SplashAdActivity overrides it.
     */
    public void scheduleAdCheck(long j) {}

    public boolean isAdRemoved() {
        return adRemoved;
    }

    public void handleIntent(Intent intent, int i) {}

    public void logBuildVersion() {
        if (Logger.isLogEnabled()) {
            Logger.setDebugMode(true);
            logVersionName("sd_common", "com.sd.common.lib.BuildConfig");
        } else {
            Logger.setDebugMode(false);
        }
    }

    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference(activity);
    }

    public Activity getActivity() {
        WeakReference weakReference = this.activityRef;
        if (weakReference != null) {
            return (Activity) weakReference.get();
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
     * In dialog mode the intent goes through the registered launcher, so its result reaches
     * onActivityResult. If no launcher is set, the intent is dropped silently. Otherwise it starts
     * directly on the current activity.
     */
    public void launchIntent(Intent intent, boolean dialogMode) {
        if (dialogMode) {
            ActivityResultLauncher activityResultLauncher = this.intentLauncher;
            if (activityResultLauncher != null) {
                activityResultLauncher.launch(intent);
                return;
            }
            return;
        }
        getActivity().startActivity(intent);
    }

    public void setIntentLauncher(ActivityResultLauncher activityResultLauncher) {
        this.intentLauncher = activityResultLauncher;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setAdRemoved(boolean z) {
        this.adRemoved = z;
    }

    /**
     * Hook with no base behaviour; SplashAdActivity overrides it to show or hide the image.
     */
    public void setAdVisible(boolean z) {}

    public void onActivityResult(int i, int i2, Intent intent) {
        Logger.debugParts("sd_common", "OnActivityResult requestCode:", Logger.intToString(i), ";resultCode:", Logger.intToString(i2));

        AdapterBase adapter;

        // Request code 99007 also goes to sd_google_play_core. Every result, including 99007, goes
        // to sd_google_play_games.
        if (i == 99007) {
            adapter = ServiceLocator.getAdapterManager().getAdapter("sd_google_play_core");
            if (adapter != null) {
                adapter.onActivityResult(i, i2, intent);
            }
        }

        adapter = ServiceLocator.getAdapterManager().getAdapter("sd_google_play_games");
        if (adapter != null) {
            adapter.onActivityResult(i, i2, intent);
        }
    }

    public void onDestroy() {
        try {
            Logger.info("app onDestroy");
            try {
                // An exception from one adapter stops the remaining adapters' onDestroy. The map
                // is still cleared below.
                Iterator it = ServiceLocator.getAdapterManager().getAdapters().entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    Logger.debugValue("sd_common", "app onDestroy ", (String) entry.getKey());
                    ((AdapterBase) entry.getValue()).onDestroy();
                }
            } catch (Exception e) {
                Logger.logException("sd_common", new Exception("activity onDestroy " + e.getMessage()));
            }
            // Cleared even after a failure, so no adapter stays registered past destroy.
            ServiceLocator.getAdapterManager().getAdapters().clear();
            ServiceLocator.getEventBus().logEvent(AnalyticsChannel.SDFBCrashlytics, "29ee04863b6faa3f84e99b890ec5d6a1", "activity service onDestroy");
        } catch (Exception e3) {
            Logger.logException("sd_common", e3);
        }
    }

    public void onPause() {
        // The state is updated before the adapters are notified. One adapter throwing skips the
        // rest.
        this.lifecycleState = LifecycleState.Pause;
        ServiceLocator.getSessionTracker().pause();
        try {
            Iterator it = ServiceLocator.getAdapterManager().getAdapters().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                Logger.debugValue("sd_common", "app onPause ", (String) entry.getKey());
                ((AdapterBase) entry.getValue()).onPause();
            }
        } catch (Exception e) {
            Logger.logException("sd_common", new Exception("Activity onPause " + e.getMessage()));
        }
    }

    public void onResume() {
        // The state is updated before the adapters are notified. One adapter throwing skips the
        // rest.
        this.lifecycleState = LifecycleState.Resume;
        ServiceLocator.getSessionTracker().resume();
        try {
            Iterator it = ServiceLocator.getAdapterManager().getAdapters().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                Logger.debugValue("sd_common", "app onResume ", (String) entry.getKey());
                ((AdapterBase) entry.getValue()).onResume();
            }
        } catch (Exception e) {
            Logger.logException("sd_common", new Exception("Activity onResume " + e.getMessage()));
        }
        // Returning from an opened URL re-allows ads in checkAndShowAd.
        if (this.urlOpening) {
            this.urlOpening = false;
        }
    }

    public void onStart() {
        Iterator it = ServiceLocator.getAdapterManager().getAdapters().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Logger.debugValue("sd_common", "app onStart ", (String) entry.getKey());
            ((AdapterBase) entry.getValue()).onStart();
        }
    }

    public void onStop() {
        this.lifecycleState = LifecycleState.Stop;
    }
}
