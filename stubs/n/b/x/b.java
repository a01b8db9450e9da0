// Stand-in for RxJava 2's io.reactivex.disposables.Disposable under its obfuscated name n.b.x.b.
package n.b.x;

public interface b extends io.reactivex.disposables.Disposable {
}
