// Stand-in for RxJava 2's io.reactivex.ObservableEmitter under its obfuscated name n.b.n_2: an
// emitter that also tells whether its subscriber has gone.
package n.b;

public interface n_2<T> extends d<T> {
    boolean isDisposed();
}
