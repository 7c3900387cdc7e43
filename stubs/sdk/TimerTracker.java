// Stand-in for the DataTower analytics SDK's event timers (its servers cannot be reached from
// here). A timer counts the time it runs, without its pauses; its end tracks the event with the
// duration in seconds.
package sdk;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class TimerTracker {
    /** Per timer: {milliseconds counted, running since (0 when paused)}. */
    private static final Map<String, long[]> timers = new HashMap<>();

    private TimerTracker() {
    }

    public static void start(String name) {
        timers.put(name, new long[]{0, SystemClock.elapsedRealtime()});
    }

    public static void pause(String name) {
        long[] t = timers.get(name);
        if (t != null && t[1] != 0) {
            t[0] += SystemClock.elapsedRealtime() - t[1];
            t[1] = 0;
        }
    }

    public static void resume(String name) {
        long[] t = timers.get(name);
        if (t != null && t[1] == 0) {
            t[1] = SystemClock.elapsedRealtime();
        }
    }

    public static void end(String name, JSONObject properties) {
        pause(name);
        long[] t = timers.remove(name);
        if (t == null) {
            return;
        }
        try {
            JSONObject all = properties == null ? new JSONObject() : new JSONObject(properties.toString());
            DataTowerSender.trackWithProps(name, all.put("#duration", t[0] / 1000.0));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
