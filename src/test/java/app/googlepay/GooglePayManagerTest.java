/*
 * Drives the payment path from the game's side: SDJniService.toPay or customMethod starts a
 * request, Host.idle lets queued work run, and each result reaches the game as an onPaymentData
 * JSON line under the "game" log tag, which received() parses in arrival order. A purchase fails
 * unless BillingClient.payNextFlow() arms the next flow first. Setting the pay adapter's mode to 1
 * makes product 2 resolve to a subscription. Everything runs in one test method, so the product
 * list, the mode and the closed connection carry over from each step to the next.
 */
package app.googlepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.sd.jni.SDJniService;

import event.codes.CallResult;
import event.codes.StringTable;
import h9.Host;
import sdk.DataTowerSender;
import services.ServiceLocator;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GooglePayManagerTest {
    @Before
    public void start() {
        Host.start();
    }

    /** What the game received through JniService.PaymentReturnData, newest last. */
    private static List<JSONObject> received() {
        // Keeps only lines that start with "onPaymentData " and parses the text after that prefix,
        // so a line logged as onPaymentData {"mStatus":1} yields that one JSON object.
        return ShadowLog.getLogsForTag("game").stream().filter(l -> l.msg.startsWith("onPaymentData "))
                .map(l -> JSON.parseObject(l.msg.substring("onPaymentData ".length()))).collect(Collectors.toList());
    }

    /**
     * Returns the newest result the game received; on an empty list get(-1) throws, so call it
     * only after at least one result has arrived.
     */
    static JSONObject last() {
        List<JSONObject> all = received();
        return all.get(all.size() - 1);
    }

    @Test
    public void paymentsInEachModeSubscriptionChecksAndErrorPaths() {
        // The priced products reached the game at start.
        assertTrue(received().stream().anyMatch(j -> j.getIntValue("mType") == 1 && j.getJSONArray("mValue").size() == 2));

        // No flow has been armed yet, so this first attempt for product 1 is expected to come back
        // as CALL_FAILED.
        SDJniService.toPay(1, 1);
        Host.idle(1);
        assertEquals(CallResult.CALL_FAILED.getCode(), last().getIntValue("mStatus"));

        // With the next flow armed, the same product succeeds, arrives as coins_100 and also
        // records an EVENT_PURCHASE event in DataTowerSender.
        BillingClient.payNextFlow();
        SDJniService.toPay(1, 1);
        Host.idle(2);
        assertEquals(CallResult.CALL_SUCCESS.getCode(), last().getIntValue("mStatus"));
        assertEquals("coins_100", last().getString("mProductId"));
        assertTrue(DataTowerSender.events.stream().anyMatch(e -> StringTable.EVENT_PURCHASE.equals(e.optString("#event_name"))));

        // Mode 1 switches the adapter so that product 2 is bought as vip_month.
        ServiceLocator.getAdapterManager().getPayAdapter().mode = 1;
        BillingClient.payNextFlow();
        SDJniService.toPay(2, 2);
        Host.idle(2);
        assertEquals("vip_month", last().getString("mProductId"));
        // Subscription checks keep answering, however often the game asks.
        for (int i = 0; i < 3; i++) {
            SDJniService.customMethod("checkSubs", "");
            Host.idle(1);
        }
        // Repeated checkSubs calls must never log a "-1 (Query failed)" line.
        assertTrue(ShadowLog.getLogsForTag("sd_google_pay").stream().noneMatch(l -> l.msg.contains("-1 (Query failed)")));
        // Counts the results so far, so the next steps can show that they add none.
        int before = received().size();
        SDJniService.toPay(3, 5);
        SDJniService.toPay(99, 1);
        Host.idle(2);
        // Neither of the two requests above may send any result back to the game.
        assertEquals(before, received().size());

        // Once the billing connection has ended, a pay request also sends nothing back.
        GooglePayManager.getInstance().endBillingConnection();
        SDJniService.toPay(3, 1);
        Host.idle(2);
        assertEquals(before, received().size());
    }
}
