// Stand-in for RxJava 2's io.reactivex.functions.Consumer under its obfuscated name n.b.a0.g.
package n.b.a0;

public interface g<T> extends io.reactivex.functions.Consumer<T> {
}
