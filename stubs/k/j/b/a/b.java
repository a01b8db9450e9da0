// Stand-in for the HMS task library's cancellable task callback (obfuscated name).
package k.j.b.a;

public interface b<TResult> {
    void cancel();
}
