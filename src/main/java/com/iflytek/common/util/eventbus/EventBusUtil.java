/*
 * Static shortcuts to the default EventBus instance. A subscriber gets posts only while it is
 * registered, and sticky posts are kept for subscribers that register later.
 */
package com.iflytek.common.util.eventbus;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {
    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void post(EventMessage message) {
        EventBus.getDefault().post(message);
    }

    public static void postSticky(EventMessage message) {
        EventBus.getDefault().postSticky(message);
    }

    public static void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
