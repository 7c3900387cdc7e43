/*
 * Makes the first consent update fail, then calls initSdk again while the retry waits. It checks
 * that the start-up callback logged code 0 and that a consent dialog is already showing, with no
 * idle time passed.
 */
package app.consent;

import static org.junit.Assert.assertTrue;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.nf.service.JniService;

import h9.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ConsentRestartTest {
    /**
     * updateError is static, so it is cleared after the test to keep later tests' updates from
     * failing.
     */
    @After
    public void clearError() {
        ConsentInformation.updateError = null;
    }

    @Test
    public void aLaterStartWhileARetryWaitsAsksAtOnce() {
        ConsentInformation.updateError = new FormError(2, "no network");
        Host.start();
        ConsentInformation.updateError = null;
        JniService.initSdk(0);
        assertTrue(ShadowLog.getLogsForTag("sd_common").stream().anyMatch(l -> l.msg.equals("consent: 0")));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
