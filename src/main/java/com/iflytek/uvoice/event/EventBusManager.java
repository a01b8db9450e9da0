package com.iflytek.uvoice.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands out the event bus for a ThreadMode. DEFAULT is EventBus's default bus, the one the rest of
 * the app registers on.
 */
public final class EventBusManager {
    private EventBusManager() {
    }

    public static EventBus getBus(ThreadMode mode) {
        return EventBus.getDefault();
    }
}
