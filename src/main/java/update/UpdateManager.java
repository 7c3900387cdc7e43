/*
 * Asks Play Core for the app's update info and starts the update flow on the given activity when
 * an update is available and the requested type is allowed. The no-argument check takes its
 * activity from the launch activity held by ServiceLocator. The flow's result comes back later
 * through onActivityResult, which only logs a warning for this request code when the result is not
 * RESULT_OK.
 */
package update;

import android.app.Activity;
import android.content.Intent;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import logging.Logger;

import services.ServiceLocator;

/**
 * Checks Google Play for a newer version and starts its update flow: immediate for the check,
 * flexible when asked. The flow's result comes back under request code 99007.
 */
public class UpdateManager {
    public static final int REQUEST_CODE = 99007;

    public void checkForUpdate() {
        checkForUpdate(ServiceLocator.getLaunchActivity().getActivity());
    }

    public void checkForUpdate(Activity activity) {
        startUpdate(activity, AppUpdateType.IMMEDIATE);
    }

    public void startFlexibleUpdate(Activity activity) {
        startUpdate(activity, AppUpdateType.FLEXIBLE);
    }

    /**
     * The info request is asynchronous, so the listener runs after this method returns. Only a
     * success listener is attached, so the log lines below are the only trace of the check.
     */
    private void startUpdate(Activity activity, int updateType) {
        AppUpdateManager manager = AppUpdateManagerFactory.create(activity);
        manager.getAppUpdateInfo().addOnSuccessListener(info -> {
            // Both conditions must hold, so an available update whose type is not allowed also
            // logs "no update available".
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(updateType)) {
                manager.startUpdateFlowForResult(info, updateType, activity, REQUEST_CODE);
                Logger.info("sd_google_play_core", "update flow started, type ", updateType);
            } else {
                Logger.info("sd_google_play_core", "no update available");
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored, so the activity can pass every result
        // through here.
        if (requestCode == REQUEST_CODE && resultCode != Activity.RESULT_OK) {
            Logger.warn("sd_google_play_core", "update flow ended with result ", resultCode);
        }
    }
}
