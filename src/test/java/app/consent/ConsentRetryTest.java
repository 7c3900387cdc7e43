/*
 * Starts with stored consent and a failing first update. It checks that the stored consent reaches
 * AppLovin at once and that the update is retried until the manager is ready. It also checks that
 * the first reward ad waits for the consent form before reporting success.
 */
package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.sd.ad.SDAdListener;
import com.sd.ad.data.SDAdInfo;
import com.sd.jni.SDJniService;

import app.ads.MaxAdController;
import event.codes.CallResult;
import h9.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConsentRetryTest {
    /**
     * Clears the static error so it can't leak into other tests.
     */
    @After
    public void clearError() {
        ConsentInformation.updateError = null;
    }

    @Test
    public void aFailedUpdateIsRetriedThenTheFirstFullScreenAdWaitsForConsent() {
        // A returning user whose consent is stored; this session's first update fails.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("IABTCF_PurposeConsents", "1111111111").commit();
        ConsentInformation.updateError = new FormError(2, "no network");
        Host.start();
        // The start-up callback logs code 1 for this stored consent, although this session's
        // update failed.
        assertTrue(ShadowLog.getLogsForTag("sd_common").stream().anyMatch(l -> l.msg.equals("consent: 1")));
        // The stored consent reaches the ad network.
        assertEquals(Boolean.TRUE, AppLovinPrivacySettings.hasUserConsent);
        // A failed update leaves the manager not ready until a retry succeeds.
        assertFalse(ConsentManager.getInstance().isReady());
        ConsentInformation.updateError = null;
        // The error is cleared before 63 seconds pass, so a retry in that time succeeds.
        Host.idle(63);
        assertTrue(ConsentManager.getInstance().isReady());
        // Being ready does not mean the form was shown; it is still not shown here.
        assertFalse(ConsentManager.getInstance().isConsentShown());

        List<Integer> heard = new ArrayList<>();
        MaxAdController.setAdListener(new SDAdListener() {
            @Override
            public void onVideoAdReward(SDAdInfo info) {
                heard.add(info.mStatus);
            }
        });
        // The show waits: nothing is heard at once. Only after one idle second is the form marked
        // shown and the reward reported.
        SDJniService.ShowConfigAd("{\"mType\":4,\"mCpPlaceId\":\"reward_main\"}");
        assertTrue(heard.isEmpty());
        Host.idle(1);
        assertTrue(ConsentManager.getInstance().isConsentShown());
        assertTrue(heard.contains(CallResult.CALL_SUCCESS.getCode()));
    }
}
