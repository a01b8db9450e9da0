// Adapter for RxJava 2's io.reactivex.disposables.CompositeDisposable under its obfuscated name
// n.b.x.a (b = add, d = clear); the real class is final, so this wraps one.
package n.b.x;

import io.reactivex.disposables.CompositeDisposable;

public class a {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public boolean b(b disposable) {
        return disposables.add(disposable);
    }

    public void d() {
        disposables.clear();
    }
}
