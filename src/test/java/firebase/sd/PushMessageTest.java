/*
 * Checks the push message service in two phases. Before any activity exists, a message is only
 * logged under sd_fcm. After Host.start(), a message also logs an sd_fcm Firebase event carrying
 * FCM_MESSAGE_RECEIVED under FCM_EVENT_KEY. A token refresh is checked through its log line.
 */
package firebase.sd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;
import com.sd.firebase.core.fcm.SDMyFirebaseMessagingService;

import event.codes.StringTable;
import h9.Host;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    @Test
    public void aPushBeforeAnyActivityIsLoggedThenMessagesAndTokensAreTracked() {
        // The push starts the process: no activity exists yet.
        SDMyFirebaseMessagingService service = Robolectric.buildService(SDMyFirebaseMessagingService.class).create().get();
        Bundle message = new Bundle();
        // The from field is what the service logs, as "Service From: sender".
        message.putString("from", "sender");
        service.onMessageReceived(new RemoteMessage(message));
        assertTrue(ShadowLog.getLogsForTag("sd_fcm").stream().anyMatch(l -> l.msg.equals("Service From: sender")));

        // Starting the host before the second message is what lets that message be tracked in
        // analytics.
        Host.start();
        service.onMessageReceived(new RemoteMessage(message));
        List<Map.Entry<String, Bundle>> events = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).events;
        // The newest event must be the push event, so the second message logged it.
        Map.Entry<String, Bundle> last = events.get(events.size() - 1);
        assertEquals("sd_fcm", last.getKey());
        assertEquals(StringTable.FCM_MESSAGE_RECEIVED, last.getValue().getString(StringTable.FCM_EVENT_KEY));
        // A new token is only checked through its "Refreshed token" log line.
        service.onNewToken("token-1");
        assertTrue(ShadowLog.getLogsForTag("sd_fcm").stream().anyMatch(l -> l.msg.equals("Refreshed token: token-1")));
    }
}
