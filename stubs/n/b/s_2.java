// Stand-in for RxJava 2's io.reactivex.Scheduler under its obfuscated name n.b.s_2: holds the
// real scheduler that the adapter's subscribeOn/observeOn hand on to.
package n.b;

import io.reactivex.Scheduler;

public class s_2 {
    public final Scheduler scheduler;

    public s_2(Scheduler scheduler) {
        this.scheduler = scheduler;
    }
}
