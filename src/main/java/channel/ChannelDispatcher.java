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
    static final String LOG_EVENT_ACTION = "719ce157c70a686ab35ef4fa57eeb1e5";

    private final Map<AnalyticsChannel, CopyOnWriteArrayList<EventListener>> listeners = new ConcurrentHashMap<>();

    /**
     * A listener already held on the channel is not added again.
     */
    public void subscribe(AnalyticsChannel channel, EventListener listener) {
        listeners.computeIfAbsent(channel, c -> new CopyOnWriteArrayList<>()).addIfAbsent(listener);
    }

    public void register(AnalyticsChannel channel, EventListener listener) {
        subscribe(channel, listener);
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
    public Object requestWithArg(AnalyticsChannel channel, String action, Object arg) {
        SDEvent event = new SDEvent(channel, action, new Object[]{arg});
        for (EventListener listener : of(channel)) {
            Object result = listener.getEventResult(event);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    public Object request(AnalyticsChannel channel, Object arg) {
        return requestWithArg(channel, "", arg);
    }

    public void dispatch(AnalyticsChannel channel, String action) {
        send(channel, action);
    }

    public void dispatchWithValue(AnalyticsChannel channel, String action, String value) {
        send(channel, action, value);
    }

    public void sendAction(AnalyticsChannel channel, String action, String value) {
        send(channel, action, value);
    }

    public void sendWithData(AnalyticsChannel channel, String action, Object a0, Object a1) {
        send(channel, action, a0, a1);
    }

    public void sendWithExtras(AnalyticsChannel channel, String action, Object a0, Object a1, Object a2) {
        send(channel, action, a0, a1, a2);
    }

    public void logEvent(AnalyticsChannel channel, String action, Object... args) {
        send(channel, action, args);
    }

    public void reportCrash(AnalyticsChannel channel, String action, String message) {
        send(channel, action, message);
    }

    public void track(AnalyticsChannel channel, String action, Object... args) {
        send(channel, action, args);
    }
}
