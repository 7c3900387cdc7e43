/*
 * Host activity that plugs itself into the shared LaunchActivity held by the service locator.
 * onCreate first initializes the locator. It then hands the launch activity this activity, a
 * message listener and a foreground callback, and registers launchers for content picking,
 * multiple permissions and activity results, passing each to its locator helper. Each lifecycle
 * callback is forwarded to the launch activity. Results come back through the handlers below into
 * the locator's helpers.
 */
package app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import app.util.JsonUtils;

import logging.Logger;

import callback.MessageListener;
import callback.ResultCallback;

import services.ServiceLocator;

public abstract class BaseActivity extends ComponentActivity {
    private ActivityResultLauncher<Intent> activityLauncher;

    Method unityForegroundMethod = null;
    String unitySendMessageClass = "com.sd.service.UnitySendMessage";
    String unityForegroundMethodName = "EnterForeground";

    /**
     * Registered in a field initializer, at construction and before onCreate; the handler passes
     * on only a notification, not the picked Uri.
     */
    private final ActivityResultLauncher<String> uriLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), BaseActivity::handleUriResult);

    private static void handleUriResult(Uri uri) {
        ServiceLocator.getUriRequester().onUriResult();
    }

    private static void handlePermissionResult(Map<String, Boolean> permissions) {
        ServiceLocator.getPermissionHelper().onPermissionResult(permissions);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must run first, because every call below reads its service from the locator.
        ServiceLocator.initialize();
        ServiceLocator.getLaunchActivity().initialize(this, new MessageListener() {
            @Override
            public void onMessage(Message message) {
                BaseActivity.this.handleServiceMessage(message);
            }
        }, new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                BaseActivity.this.onForegroundRequest();
            }
        });
        ServiceLocator.getUriRequester().setLauncher(uriLauncher);
        // Registered inside onCreate, before the activity is started, which the androidx result
        // API requires.
        ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), BaseActivity::handlePermissionResult);
        ServiceLocator.getPermissionHelper().setLauncher(permissionLauncher);
        this.activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handleActivityResult);
        ServiceLocator.getLaunchActivity().setIntentLauncher(this.activityLauncher);
    }

    @Override
    protected void onDestroy() {
        Logger.info("app onDestroy");
        ServiceLocator.getLaunchActivity().onDestroy();
        // The launch activity is torn down before super.onDestroy, so adapters are destroyed while
        // the activity still exists.
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ServiceLocator.getLaunchActivity().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ServiceLocator.getLaunchActivity().onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ServiceLocator.getLaunchActivity().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ServiceLocator.getLaunchActivity().onStop();
    }

    /**
     * The method is looked up once by class name, method name and a single String parameter, then
     * cached; a failed lookup leaves the field null, so the next call tries again. It is invoked
     * with this activity as the receiver and an empty string, and reflection errors are only
     * logged.
     */
    protected void enterForeground() {
        try {
            if (this.unityForegroundMethod == null) {
                this.unityForegroundMethod = JsonUtils.findMethod(this.unitySendMessageClass, this.unityForegroundMethodName, String.class);
            }
            if (this.unityForegroundMethod != null) {
                this.unityForegroundMethod.invoke(this, "");
            }
        } catch (IllegalAccessException e) {
            Logger.error("enterForeground IllegalAccessException error =" + e.getMessage());
        } catch (InvocationTargetException e) {
            Logger.error("enterForeground InvocationTargetException error =" + e.getMessage());
        }
    }

    public void showAdInspector(View view) {
        // Returns quietly when there is no ad manager or ad base yet. Otherwise it shows the
        // inspector and hides the button, which takes effect only while Logger reports debug mode.
        if (ServiceLocator.getAdManager() == null || ServiceLocator.getAdManager().getAdBase() == null) {
            return;
        }
        ServiceLocator.getAdManager().getAdBase().showAdInspector();
        ServiceLocator.getLaunchActivity().setButtonShown(false);
    }

    /**
     * Default only logs; it is reached through the message listener for codes that fall to
     * MessageActivityBase's default branch.
     */
    public void handleServiceMessage(Message message) {
        Logger.info("myHandleMessage");
    }

    protected void handleActivityResult(ActivityResult activityResult) {
        // Only RESULT_OK is forwarded. The request code is always 0, so only the
        // sd_google_play_games adapter receives it.
        if (activityResult.getResultCode() == RESULT_OK) {
            ServiceLocator.getLaunchActivity().onActivityResult(0, activityResult.getResultCode(), activityResult.getData());
        }
    }

    /**
     * Called through the ready callback that checkAndShowAd fires once the sd_ad ad base exists.
     */
    protected void onForegroundRequest() {
        enterForeground();
    }

    /**
     * Delegates to setupSplashView, which adds the splash image layer and leaves the image GONE.
     */
    public void hideSplashScreen() {
        ServiceLocator.getLaunchActivity().setupSplashView();
    }
}
