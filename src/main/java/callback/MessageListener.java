package callback;

import android.os.Message;

/**
 * Receives the handler messages no SDK part claims.
 */
public interface MessageListener {
    void onMessage(Message message);
}
