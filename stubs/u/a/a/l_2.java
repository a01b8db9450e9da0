// Stand-in for EventBus 3's @org.greenrobot.eventbus.Subscribe under its obfuscated name u.a.a.l_2.
// The real bus looks only for its own annotation, so u.a.a.c delivers to methods carrying this
// one itself, on the main thread (the one method so marked is onEventMainThread).
package u.a.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface l_2 {
}
