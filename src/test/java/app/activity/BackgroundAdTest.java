/*
 * Checks that an app-open ad (type 7) appears only after a long enough stay in the background. A
 * 10-second trip shows none, and a 40-second trip shows one. After SetSplashAdRemove("1"), a
 * further 40-second trip shows none.
 */
package app.activity;

import static org.junit.Assert.assertEquals;

import com.nf.service.JniService;
import com.sd.ad.SDAdListener;
import com.sd.ad.data.SDAdInfo;

import app.ads.MaxAdController;
import event.codes.CallResult;
import h9.AppActivity;
import h9.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BackgroundAdTest {
    private final List<Integer> appOpenShows = new ArrayList<>();

    /**
     * Moves the activity through pause and stop, lets the given seconds pass, then brings it back.
     * One more idle second gives a triggered ad time to report.
     */
    private void background(ActivityController<AppActivity> app, long seconds) {
        app.pause().stop();
        Host.idle(seconds);
        app.start().resume();
        Host.idle(1);
    }

    @Test
    public void appOpenAdFollowsALongEnoughTripToTheBackground() {
        ActivityController<AppActivity> app = Host.start();
        Host.idle(10);
        MaxAdController.setAdListener(new SDAdListener() {
            @Override
            public void onAdStatusListen(SDAdInfo info) {
                // Only successful type 7 statuses are recorded, so other statuses don't change the
                // count.
                if (info.mType == 7 && info.mStatus == CallResult.CALL_SUCCESS.getCode()) {
                    appOpenShows.add(info.mType);
                }
            }
        });
        background(app, 10);
        assertEquals(0, appOpenShows.size());
        background(app, 40);
        assertEquals(1, appOpenShows.size());
        JniService.SetSplashAdRemove("1");
        background(app, 40);
        assertEquals(1, appOpenShows.size());
    }
}
