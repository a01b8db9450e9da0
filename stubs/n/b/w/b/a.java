// Adapter for RxAndroid's io.reactivex.android.schedulers.AndroidSchedulers under its obfuscated
// name n.b.w.b.a (a = mainThread).
package n.b.w.b;

import io.reactivex.android.schedulers.AndroidSchedulers;

import n.b.s_2;

public final class a {
    private a() {
    }

    public static s_2 a() {
        return new s_2(AndroidSchedulers.mainThread());
    }
}
