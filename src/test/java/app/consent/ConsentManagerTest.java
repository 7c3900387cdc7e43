/*
 * Follows one consent form from start-up to reset. It checks the status asked through CMPPolicy
 * before and after the user accepts, the codes the start-up callback logged, the Firebase events
 * and the ad personalisation consent. It ends with a later request that shows a fresh form. codes
 * reads the sd_common lines that begin "consent: ", and event returns the bundle of the first
 * Firebase event with a given name, or null.
 */
package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.sd.jni.SDJniService;

import h9.Host;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConsentManagerTest {
    /** The codes the program's start-up consent callback heard. */
    private static List<String> codes() {
        // substring(9) drops the nine-character "consent: " prefix, so "consent: 3" gives "3".
        return ShadowLog.getLogsForTag("sd_common").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("consent: ")).map(m -> m.substring(9)).collect(Collectors.toList());
    }

    /**
     * Only the first matching event is returned, so later events with the same name are not
     * checked.
     */
    private static Bundle event(String name) {
        for (Map.Entry<String, Bundle> e : FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events) {
            if (e.getKey().equals(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    @Test
    public void formAnswerReachesTheCallerFirebaseAndTheGameThenResets() throws Exception {
        Host.start();
        // Before the form is answered the status is the code "0"; afterwards it is the word
        // "Obtained".
        assertEquals("0", SDJniService.customMethodByString("CMPPolicy", "consentStatus"));
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        form.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(1);

        // The callback heard 0 at start-up and 3 after the positive answer, in that order.
        assertEquals(List.of("0", "3"), codes());
        assertTrue(ConsentManager.getInstance().hasConsent());
        assertEquals("Obtained", SDJniService.customMethodByString("CMPPolicy", "consentStatus"));
        assertEquals("show_success", event("cmp_pop_show").getString("result"));
        assertEquals("first_flow", event("cmp_pop_show").getString("source"));
        assertEquals("obtained", event("cmp_pop_status").getString("action"));
        assertEquals(FirebaseAnalytics.ConsentStatus.GRANTED,
                FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).consent.get(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION));

        // Reset clears consent at once, and the status reads "0" again.
        SDJniService.customMethod("CMPPolicy", "reset");
        assertFalse(ConsentManager.getInstance().hasConsent());
        assertEquals("0", SDJniService.customMethodByString("CMPPolicy", "consentStatus"));
        // After 61 idle seconds the manager is ready again, and a request then opens a dialog.
        Host.idle(61);
        assertTrue(ConsentManager.getInstance().isReady());
        SDJniService.customMethod("CMPPolicy", "request");
        Host.idle(1);
        // The identity check shows that a new dialog was built rather than the first form being
        // reused.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != form && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
