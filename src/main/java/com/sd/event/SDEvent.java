package com.sd.event;

import channel.AnalyticsChannel;

/**
 * One event on the bus: its channel, action and arguments (which may be null).
 */
public class SDEvent {
    public final AnalyticsChannel mChannel;
    public final String mEventAction;
    public final Object[] args;

    public SDEvent(AnalyticsChannel channel, String action, Object[] args) {
        this.mChannel = channel;
        this.mEventAction = action;
        this.args = args;
    }

    public Object getObject(int i) {
        return args != null && i < args.length ? args[i] : null;
    }

    /**
     * The argument as text, "" when absent.
     */
    public String getString(int i) {
        Object o = getObject(i);
        return o == null ? "" : o.toString();
    }

    public String getString() {
        return getString(0);
    }
}
