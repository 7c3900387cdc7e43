/*
 * Checks the subscription count logged under sd_google_pay before and after the billing connection
 * settles. It then drops the connection and checks that a payment still reports success to the
 * game.
 */
package app.googlepay;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;
import com.sd.jni.SDJniService;

import event.codes.CallResult;
import h9.Host;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingConnectionTest {
    private static String subscriptionCount() {
        List<String> reports = ShadowLog.getLogsForTag("sd_google_pay").stream().map(l -> l.msg)
                .filter(m -> m.startsWith("Valid subscription count")).collect(Collectors.toList());
        // Returns the latest report, so each call checks only the most recent check. It throws if
        // no report has been logged.
        return reports.get(reports.size() - 1);
    }

    @Test
    public void subscriptionsAskedBeforeTheConnectionAndPaymentsAfterItDrops() {
        Host.launch();
        // The game asks before the billing connection is up: there is no list yet.
        SDJniService.customMethod("checkSubs", "");
        // Asked before settling, the count is -1 with "Query failed"; once settled, it is 0 with
        // no valid subscriptions.
        assertEquals("Valid subscription count: -1 (Query failed).", subscriptionCount());
        Host.settle();
        SDJniService.customMethod("checkSubs", "");
        assertEquals("Valid subscription count: 0 (No valid subscriptions).", subscriptionCount());

        // The Play Store drops the connection; message 6602 connects a new client.
        BillingClient.dropConnection();
        // Three idle seconds pass after the drop, before the payment flow is set up and paid.
        Host.idle(3);
        BillingClient.payNextFlow();
        SDJniService.toPay(1, 1);
        Host.idle(2);
        assertEquals(CallResult.CALL_SUCCESS.getCode(), GooglePayManagerTest.last().getIntValue("mStatus"));
    }
}
