// Stand-in for RxJava 2's io.reactivex.ObservableTransformer under its obfuscated name n.b.q_2
// (a = apply).
package n.b;

public interface q_2<U, D> {
    p_2<D> a(m_2<U> upstream);
}
