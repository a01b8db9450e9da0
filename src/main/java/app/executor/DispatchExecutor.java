/*
 * An Executor typed by a key parameter; it only re-declares execute.
 */
package app.executor;

import java.util.concurrent.Executor;

public interface DispatchExecutor<T> extends Executor {

    @Override
    void execute(Runnable task);

}
