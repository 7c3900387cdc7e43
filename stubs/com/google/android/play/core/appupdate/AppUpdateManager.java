// Stand-in for Play In-App Update (the Play Store is not on this host). An update is available when
// the store's version (storeVersionCode, 0 until a test publishes one) is above the installed one;
// a started flow is recorded by its type.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateManager {
    /** The version on the store; 0 until a test publishes one. */
    public static long storeVersionCode;
    public static final List<Integer> startedFlows = new ArrayList<>();
    private final Context context;

    AppUpdateManager(Context context) {
        this.context = context;
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
            return Tasks.forResult(new AppUpdateInfo(storeVersionCode > installed));
        } catch (PackageManager.NameNotFoundException e) {
            return Tasks.forException(e);
        }
    }

    public boolean startUpdateFlowForResult(AppUpdateInfo info, int updateType, Activity activity, int requestCode) {
        startedFlows.add(updateType);
        return true;
    }
}
