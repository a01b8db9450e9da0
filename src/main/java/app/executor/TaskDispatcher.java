/*
 * Decides how a keyed task reaches an executor; DispatchingExecutorService calls it for every
 * accepted task.
 */
package app.executor;

import java.util.concurrent.Executor;

public interface TaskDispatcher<T> {

    void dispatch(Executor executor, Runnable task, T key);

}
