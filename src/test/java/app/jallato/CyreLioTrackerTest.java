/*
 * Checks that analytics calls the game makes through SDJniService reach the DataTower sender,
 * whose recorded events and user properties the tests read directly. Each test starts the host and
 * then clears DataTowerSender.events, so last() sees only that test's own traffic. The track type
 * key in each JSON argument picks the routing, and the upload time key carries the timer action.
 * Timer durations are measured by advancing the Robolectric system clock, and the user property
 * test writes a consent string to the default shared preferences before any property call.
 */
package app.jallato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.nf.service.JniService;
import com.sd.jni.SDJniService;

import event.codes.StringTable;
import h9.Host;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import sdk.DataTowerSender;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CyreLioTrackerTest {
    @Before
    public void start() {
        Host.start();
        // Drops events sent during start-up, so the counts and last() below reflect only what the
        // test itself triggers.
        DataTowerSender.events.clear();
    }

    /**
     * Reads the newest recorded event; on an empty list this throws, so each test sends at least
     * one event before calling it.
     */
    private static JSONObject last() {
        return DataTowerSender.events.get(DataTowerSender.events.size() - 1);
    }

    @Test
    public void gameTrackReachesDataTowerWithProperties() throws Exception {
        // DataTower was started with the settings from the config.
        assertTrue(ShadowLog.getLogsForTag("datatower").stream()
                .anyMatch(l -> l.msg.equals("init appId=dt-app-0001 url=https://collect.example.com channel=gp")));
        // The game starts the SDK again after its activity is recreated; events are still sent once.
        JniService.initSdk(0);
        // Clearing after the second initSdk means the single-event check below shows the repeated
        // start does not send one track twice.
        DataTowerSender.events.clear();
        // Type 2 sends the event to this tracker, and the extra level key arrives inside the
        // event's properties.
        SDJniService.onTrack("level_up", "{\"" + StringTable.TRACK_TYPE_KEY + "\":2,\"level\":3}");
        assertEquals(1, DataTowerSender.events.size());
        assertEquals("level_up", last().getString("#event_name"));
        assertEquals(3, last().getJSONObject("properties").getInt("level"));
    }

    @Test
    public void timersCountOnlyRunningTime() throws Exception {
        // One template for every timer call; only the action name put in at %s changes.
        String start = "{\"" + StringTable.TRACK_TYPE_KEY + "\":1,\"" + StringTable.UPLOAD_TIME_KEY + "\":\"%s\"}";
        SDJniService.onTrackTimer("round", String.format(start, "trackTimerStart"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        SDJniService.onTrackTimer("round", String.format(start, "trackTimerPause"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        SDJniService.onTrackTimer("round", String.format(start, "trackTimerResume"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Running time is the 2 s before the pause plus the 1 s after the resume, while the 5 s
        // spent paused is left out, which gives the 3.0 duration checked below.
        SDJniService.onTrackTimer("round", String.format(start, "trackTimerEnd"));
        assertEquals("round", last().getString("#event_name"));
        assertEquals(3.0, last().getJSONObject("properties").getDouble("#duration"), 0.001);
        // Start, pause and resume send nothing; only the end call produces an event.
        assertTrue(DataTowerSender.events.size() == 1);
    }

    @Test
    public void userPropertiesAndDynamicPropertiesReachDataTower() throws Exception {
        // Writes the consent string first, so that the property calls below are passed on to the
        // sender.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("IABTCF_PurposeConsents", "1111111111").commit();
        SDJniService.onUserProperty("userSet", "{\"level\":3}");
        // userSetOnce keeps level at 3 from the earlier userSet but still adds the new key
        // first=1.
        SDJniService.onUserProperty("userSetOnce", "{\"level\":5,\"first\":1}");
        SDJniService.onUserProperty("userAdd", "{\"coins\":5}");
        // userAdd accumulates: two calls of 5 leave coins at 10.0.
        SDJniService.onUserProperty("userAdd", "{\"coins\":5}");
        assertEquals(3, DataTowerSender.userProperties.getInt("level"));
        assertEquals(1, DataTowerSender.userProperties.getInt("first"));
        assertEquals(10.0, DataTowerSender.userProperties.getDouble("coins"), 0.0);

        // userPublic sets a property that later tracked events carry, so round_won arrives with
        // mode=hard.
        SDJniService.onUserProperty("userPublic", "{\"mode\":\"hard\"}");
        SDJniService.onTrack("round_won", "{\"" + StringTable.TRACK_TYPE_KEY + "\":3}");
        assertEquals("hard", last().getJSONObject("properties").getString("mode"));
    }
}
