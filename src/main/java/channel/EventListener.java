package channel;

import com.sd.event.SDEvent;

/**
 * A receiver of one channel's events on the bus.
 */
public interface EventListener {
    void onEvent(SDEvent event);

    default Object getEventResult(SDEvent event) {
        return null;
    }
}
