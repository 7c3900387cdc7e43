// Stand-in for the DataTower analytics SDK's start (its servers cannot be reached from here).
// It keeps the settings it is given and hands the tracker a device id.
package sdk;

import android.app.Application;
import android.util.Log;

import java.util.UUID;

public final class DataTowerInit {
    static String appId;
    static String deviceId;

    private DataTowerInit() {
    }

    public static void init(Application application, String appId, String serverUrl, String channel,
                            boolean debug, int logLevel, boolean manualEnable) {
        DataTowerInit.appId = appId;
        deviceId = UUID.randomUUID().toString();
        Log.i(DataTowerSender.TAG, "init appId=" + appId + " url=" + serverUrl + " channel=" + channel);
        DataTowerSender.onInit(deviceId);
    }
}
