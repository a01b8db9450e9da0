// Stand-in for RxJava 2's io.reactivex.ObservableOnSubscribe under its obfuscated name n.b.o_2
// (a = subscribe).
package n.b;

public interface o_2<T> {
    void a(n_2<T> emitter) throws Exception;
}
