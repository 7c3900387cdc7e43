/*
 * Checks that SDJniService calls reach the test FirebaseAnalytics instance as events and user
 * properties, and that remote config serves its defaults when fetches fail. Each test starts the
 * host first, then reads the instance tied to the application. The events are kept as name and
 * bundle pairs in logging order.
 */
package firebase.sd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sd.jni.SDJniService;

import event.codes.StringTable;
import h9.Host;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.analytics.RemoteConfigAdapter;

@RunWith(RobolectricTestRunner.class)
public class FirebaseAnalyticsReporterTest {
    private FirebaseAnalytics analytics;

    @Before
    public void start() {
        Host.start();
        analytics = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the newest logged event as its name and its parameter bundle; it throws if nothing
     * has been logged yet.
     */
    private Map.Entry<String, Bundle> last() {
        return analytics.events.get(analytics.events.size() - 1);
    }

    @Test
    public void gameEventsAndUserPropertiesReachAnalytics() throws Exception {
        // Start-up sets allow_personalized_ads to "true" before the game makes any call.
        assertEquals("true", analytics.userProperties.get("allow_personalized_ads"));
        // Type 1 logs to Firebase with the JSON fields copied into the bundle, here level as the
        // int 3.
        SDJniService.onTrack("level_up", "{\"" + StringTable.TRACK_TYPE_KEY + "\":1,\"level\":3}");
        assertEquals("level_up", last().getKey());
        assertEquals(3, last().getValue().getInt("level"));
        SDJniService.onEventUserProperty("vip", "2");
        assertEquals("2", analytics.userProperties.get("vip"));
    }

    @Test
    public void remoteConfigServesDefaultsAfterFailedFetches() {
        // adIntervalKey reads 30.0 after fetches fail, and the game is still sent a
        // Platform.OnRemoteConfig call with a JSON object.
        assertEquals(30.0, RemoteConfigAdapter.getDouble(StringTable.adIntervalKey), 0.0);
        assertTrue(ShadowLog.getLogsForTag("game").stream()
                .anyMatch(l -> l.msg.startsWith("Platform.OnRemoteConfig({")));
    }
}
