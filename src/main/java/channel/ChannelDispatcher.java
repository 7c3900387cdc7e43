package channel;

import com.sd.event.SDEvent;
import com.sd.util.SDBundle;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The event bus. Delivery is synchronous on the caller's thread, because senders recycle their
 * bundles right after sending. A channel with no listener takes the event and nothing happens.
 */
public class ChannelDispatcher {
    /** The Firebase reporter's log-event action, taking (name, SDBundle). */
    public static final String LOG_EVENT_ACTION = "719ce157c70a686ab35ef4fa57eeb1e5";

    private final Map<AnalyticsChannel, CopyOnWriteArrayList<EventListener>> listeners = new ConcurrentHashMap<>();

    /**
     * A listener already held on the channel is not added again.
     */
    public void subscribe(AnalyticsChannel channel, EventListener listener) {
        listeners.computeIfAbsent(channel, c -> new CopyOnWriteArrayList<>()).addIfAbsent(listener);
    }

    private List<EventListener> of(AnalyticsChannel channel) {
        List<EventListener> list = listeners.get(channel);
        return list == null ? List.of() : list;
    }

    public void send(AnalyticsChannel channel, String action, Object... args) {
        SDEvent event = new SDEvent(channel, action, args);
        for (EventListener listener : of(channel)) {
            listener.onEvent(event);
        }
    }

    /**
     * An analytics event by name: delivered as the log-event action with (name, bundle), then
     * the bundle is recycled.
     */
    public void post(AnalyticsChannel channel, String eventName, SDBundle bundle) {
        send(channel, LOG_EVENT_ACTION, eventName, bundle);
        bundle.recycle();
    }

    /**
     * The first non-null answer of the channel's listeners, or null.
     */
    public Object request(AnalyticsChannel channel, String action, Object arg) {
        SDEvent event = new SDEvent(channel, action, new Object[]{arg});
        for (EventListener listener : of(channel)) {
            Object result = listener.getEventResult(event);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}
