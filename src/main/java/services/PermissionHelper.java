/*
 * Holds the permission launcher set by the activity; checkPermission reads the current grant
 * directly, while requestPermission goes through that launcher, whose results are expected back in
 * onPermissionResult.
 */
package services;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

import java.util.Map;

import logging.Logger;

/**
 * Checks permissions and asks for them through the launcher the activity registers.
 */
public class PermissionHelper {
    private ActivityResultLauncher<String[]> launcher;

    public void setLauncher(ActivityResultLauncher<String[]> launcher) {
        this.launcher = launcher;
    }

    /**
     * True only when the permission is currently granted; denied reports false.
     */
    public boolean checkPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(String permission, Object callback) {
        // Until setLauncher has been called, a request is dropped without any feedback.
        if (launcher != null) {
            launcher.launch(new String[]{permission});
        }
    }

    public void onPermissionResult(Map<String, Boolean> result) {
        // An empty result map logs nothing.
        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
            Logger.info("sd_common", "permission ", entry.getKey(), " granted: ", entry.getValue());
        }
    }
}
