package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sd.jni.SDJniService;

import analytics.AnalyticsManager;
import app.util.PrefsStore;
import event.codes.StringTable;
import h9.Host;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {
    private static long logged(String event) {
        return FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events.stream()
                .filter(e -> e.getKey().equals(event)).count();
    }

    @Test
    public void countAndRevenueTargetsAreReported() throws Exception {
        // A start on a later day clears the daily totals left from the day before.
        String daily = StringTable.EVENT_GAME_COMPLETE + "Day";
        RuntimeEnvironment.getApplication().getSharedPreferences("sd_prefs", Context.MODE_PRIVATE).edit()
                .putLong(daily, 6).putLong(StringTable.PREF_RUNNING_DAYS, 99).commit();
        Host.start();
        Host.idle(10);
        // Each finished game counts towards the configured targets 2 and 3 (a new player's names).
        for (int game = 1; game <= 4; game++) {
            SDJniService.onTrack(StringTable.FLUSH_EVENT_NAME, "");
        }
        assertEquals(1, logged("game_complete_2"));
        assertEquals(1, logged("game_complete_3"));
        // A restarted store reads the totals and levels back from the preferences.
        assertEquals(4L, (long) new AnalyticsManager().getCounter(StringTable.EVENT_GAME_COMPLETE));
        assertEquals(2L, (long) new AnalyticsManager().getCounter(StringTable.EVENT_GAME_COMPLETE + "Idx"));
        // The day's total started again from 0.
        assertEquals(4L, PrefsStore.getLong(daily));

        // Ad revenue adds up until it passes the 0.001 target; the report carries the sum and the
        // total starts again.
        String target = StringTable.adRevenueKey + "_0001";
        for (int show = 1; show <= 3; show++) {
            SDJniService.ShowConfigAd("{\"mType\":4,\"mCpPlaceId\":\"reward_main\"}");
            Host.idle(15);
        }
        List<Bundle> reports = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events.stream()
                .filter(e -> e.getKey().equals(target)).map(Map.Entry::getValue).collect(Collectors.toList());
        assertFalse(reports.isEmpty());
        for (Bundle report : reports) {
            assertTrue(report.getDouble("value") > 0.001);
        }
        assertTrue(PrefsStore.getDouble("FF" + target) <= 0.002);
    }
}
