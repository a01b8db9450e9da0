// Adapter for EventBus 3's org.greenrobot.eventbus.EventBus under its obfuscated name u.a.a.c
// (c = getDefault, q = register, s = unregister, l = post, o = postSticky). It works on the real
// default bus, so code that calls EventBus.getDefault() by its real name sees the same bus. A
// subscriber's @l_2 methods are reached through a bridge registered on that bus, which takes
// every event on the main thread and hands it to the methods whose parameter fits.
package u.a.a;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class c {
    private static volatile c defaultInstance;

    private final EventBus bus;
    private final Map<Object, Bridge> bridges = new HashMap<>();

    c(EventBus bus) {
        this.bus = bus;
    }

    public static c c() {
        if (defaultInstance == null) {
            synchronized (c.class) {
                if (defaultInstance == null) {
                    defaultInstance = new c(EventBus.getDefault());
                }
            }
        }
        return defaultInstance;
    }

    public void q(Object subscriber) {
        List<Method> marked = new ArrayList<>();
        boolean hasSubscribe = false;
        for (Method method : subscriber.getClass().getMethods()) {
            if (method.isAnnotationPresent(l_2.class) && method.getParameterTypes().length == 1) {
                method.setAccessible(true);
                marked.add(method);
            } else if (method.isAnnotationPresent(Subscribe.class)) {
                hasSubscribe = true;
            }
        }
        if (marked.isEmpty()) {
            bus.register(subscriber);
            return;
        }
        Bridge bridge = new Bridge(subscriber, marked);
        synchronized (bridges) {
            if (bridges.containsKey(subscriber)) {
                return;
            }
            bridges.put(subscriber, bridge);
        }
        bus.register(bridge);
        if (hasSubscribe) {
            bus.register(subscriber);
        }
    }

    public void s(Object subscriber) {
        Bridge bridge;
        synchronized (bridges) {
            bridge = bridges.remove(subscriber);
        }
        if (bridge == null) {
            bus.unregister(subscriber);
            return;
        }
        bus.unregister(bridge);
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public void l(Object event) {
        bus.post(event);
    }

    public void o(Object event) {
        bus.postSticky(event);
    }

    /** Registered on the real bus in place of a subscriber whose methods carry @l_2. */
    public static final class Bridge {
        private final Object target;
        private final List<Method> methods;

        Bridge(Object target, List<Method> methods) {
            this.target = target;
            this.methods = methods;
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(Object event) {
            for (Method method : methods) {
                if (!method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                try {
                    method.invoke(target, event);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
            }
        }
    }
}
