// Adapter for RxJava 2's io.reactivex.schedulers.Schedulers under its obfuscated name n.b.g0.a
// (b = io).
package n.b.g0;

import io.reactivex.schedulers.Schedulers;

import n.b.s_2;

public final class a {
    private a() {
    }

    public static s_2 b() {
        return new s_2(Schedulers.io());
    }
}
