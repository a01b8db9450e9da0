package com.iflytek.common.util.eventbus;

import u.a.a.c;

public class EventBusUtil {
    public static void register(Object subscriber) {
        c.c().q(subscriber);
    }

    public static void post(EventMessage message) {
        c.c().l(message);
    }

    public static void postSticky(EventMessage message) {
        c.c().o(message);
    }

    public static void unregister(Object subscriber) {
        c.c().s(subscriber);
    }
}
