// Stand-in for RxJava 2's io.reactivex.Emitter under its obfuscated name n.b.d: the real interface.
package n.b;

public interface d<T> extends io.reactivex.Emitter<T> {
}
