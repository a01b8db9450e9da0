// Stand-in for the HMS task library's Task under its obfuscated name (g() isSuccessful,
// e() getResult, d() getException): a task already finished with a result or an exception.
package k.j.b.a;

import com.huawei.hmf.tasks.Task;

public class f<TResult> extends Task<TResult> {
    private final TResult result;
    private final Exception exception;

    public f(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean g() {
        return exception == null;
    }

    public TResult e() {
        return result;
    }

    public Exception d() {
        return exception;
    }

    @Override
    public boolean a() {
        return g();
    }

    @Override
    public TResult getResult() {
        return e();
    }

    @Override
    public Exception getException() {
        return d();
    }
}
