// Stand-in for RxJava 2's io.reactivex.ObservableSource under its obfuscated name n.b.p_2.
package n.b;

public interface p_2<T> extends io.reactivex.ObservableSource<T> {
}
