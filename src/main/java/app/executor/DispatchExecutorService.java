/*
 * Joins ExecutorService and DispatchExecutor into one type, adding no methods.
 */
package app.executor;

import java.util.concurrent.ExecutorService;

public interface DispatchExecutorService<T> extends ExecutorService, DispatchExecutor<T> {

}
