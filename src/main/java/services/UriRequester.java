/*
 * Keeps the launcher passed to setLauncher; onUriResult only writes a debug line under the
 * sd_common tag.
 */
package services;

import androidx.activity.result.ActivityResultLauncher;

import logging.Logger;

/**
 * Holds the content-picking launcher the activity registers.
 */
public class UriRequester {
    private ActivityResultLauncher<String> launcher;

    public void setLauncher(ActivityResultLauncher<String> launcher) {
        this.launcher = launcher;
    }

    public void onUriResult() {
        Logger.debug("sd_common", "uri result");
    }
}
