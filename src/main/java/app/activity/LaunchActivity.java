/*
 * Concrete launch activity that does the startup wiring when the host activity is created.
 * initialize stores the activity and callbacks, loads the analytics store once and starts session
 * tracking. It then posts delayed handler messages that MessageActivityBase.myHandleMessage later
 * dispatches: 1000 after 1 s and 6100 after 3 s, plus 6401 after 1 s when the launch intent
 * carries a message id extra. It also schedules a config refresh after 1.5 s and logs the parts of
 * the launch intent's URI.
 */
package app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.sd.activity.SDActivityLifecycleObserver;

import analytics.AnalyticsManager;

import app.util.StringUtils;

import logging.Logger;

import callback.MessageListener;
import callback.ResultCallback;

import services.ServiceLocator;

public class LaunchActivity extends SplashAdActivity {
    /**
     * Posted by initialize with a 1500 ms delay; it runs the same refresh as message 1008.
     */
    private static void runInitTask() {
        ServiceLocator.getConfig().refresh();
    }

    /**
     * Must run before anything that uses getActivity or getApplication; BaseActivity calls it from
     * onCreate.
     */
    public void initialize(Activity activity, MessageListener messageListener, ResultCallback resultCallback) {
        setActivity(activity);
        setApplication(activity.getApplication());

        this.messageListener = messageListener;
        this.readyCallback = resultCallback;

        ServiceLocator.getAdapterManager().onActivity(getActivity());
        // The BI store is loaded first: the session tracker's daily reset works on its configs.
        AnalyticsManager store = ServiceLocator.getAnalyticsStore();
        // The init guard means a second initialize, such as for a recreated activity, does not
        // load the store again.
        if (!store.isInitialized()) {
            store.init();
            store.setInitialized(true);
        }
        ServiceLocator.getAnalyticsTracker().markStart();
        ServiceLocator.getAnalyticsTracker().startTracking();

        // Version logging happens only while the adapter manager is not yet initialized.
        if (!ServiceLocator.getAdapterManager().isInitialized()) {
            logBuildVersion();
        }

        ServiceLocator.getHandler().sendEmptyMessageDelayed(1000, 1000L);
        ServiceLocator.getHandler().postDelayed(LaunchActivity::runInitTask, 1500L);

        ServiceLocator.getHandler().sendEmptyMessageDelayed(6100, 3000L);

        // This is the only place splashEnabled becomes true; an empty or missing value leaves it
        // false.
        if (!StringUtils.isEmpty(ServiceLocator.getConfig().getString("cb2e2eef152deb0a573dffd2e21c3421"))) {
            this.splashEnabled = true;
        }

        BaseBundle extras = activity.getIntent().getExtras();
        // A launch intent with this extra schedules message 6401, which hands push data to the
        // sd_fcm adapter.
        if (extras != null && extras.containsKey("google.message_id")) {
            ServiceLocator.getHandler().sendEmptyMessageDelayed(6401, 1000L);
        }

        ProcessLifecycleOwner.get().getLifecycle().addObserver(new SDActivityLifecycleObserver());
        // Mode 1 is passed for the launch intent; the override below does not read mode.
        handleIntent(getActivity().getIntent(), 1);
    }

    @Override
    public void handleIntent(Intent intent, int mode) {
        super.handleIntent(intent, mode);
        try {
            Logger.debug("sd_common", " handleIntent: ");
            if (intent.getScheme() != null) {
                Uri data = intent.getData();
                if (data != null) {
                    Logger.debug("sd_common", "scheme: ", data.getScheme());
                    String host = data.getHost();
                    String path = data.getPath();
                    String query = data.getQuery();
                    String queryParameter = data.getQueryParameter("param");
                    Logger.debug("sd_common", "host: ", host);
                    Logger.debug("sd_common", "path: ", path);
                    Logger.debug("sd_common", "queryString: ", query);
                    Logger.debug("sd_common", "queryParameter: ", queryParameter);
                }
            }
        } catch (Exception e) {
            Logger.exception("sd_common", e);
        }
    }
}
