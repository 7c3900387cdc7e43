// Stand-in for Play In-App Update's answer: whether a newer version is on the store.
package com.google.android.play.core.appupdate;

import com.google.android.play.core.install.model.UpdateAvailability;

public class AppUpdateInfo {
    private final boolean newer;

    AppUpdateInfo(boolean newer) {
        this.newer = newer;
    }

    public int updateAvailability() {
        return newer ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE;
    }

    public boolean isUpdateTypeAllowed(int updateType) {
        return newer;
    }
}
