/*
 * Wraps an existing ExecutorService so subclasses can override single steps: execute and the
 * lifecycle methods forward straight to the delegate, while AbstractExecutorService builds submit,
 * invokeAll and invokeAny on top of this class's execute. Overriding execute in a subclass
 * therefore also changes how those inherited methods run tasks.
 */
package app.executor;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class DelegatingExecutorService extends AbstractExecutorService {
    /**
     * Subclasses call this directly to run tasks without going back through their own execute.
     */
    public ExecutorService delegate;

    public DelegatingExecutorService(ExecutorService delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return this.delegate.awaitTermination(timeout, unit);
    }

    @Override
    public boolean isShutdown() {
        return this.delegate.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return this.delegate.isTerminated();
    }

    @Override
    public void execute(Runnable command) {
        this.delegate.execute(command);
    }

    @Override
    public void shutdown() {
        this.delegate.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return this.delegate.shutdownNow();
    }

}
