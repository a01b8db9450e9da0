/*
 * Executor service that routes each accepted task through a pluggable TaskDispatcher, which
 * receives the delegate executor, the task and a key. Plain execute passes a null key, while
 * submitTask also takes one, as TaskQueue does when it starts a pending task. Shutdown forwards to
 * the delegate and then clears the map of TaskQueues under the write lock; shutdownNow also
 * returns those queues' waiting tasks together with the delegate's unstarted ones.
 */
package app.executor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class DispatchingExecutorService<T> extends DelegatingExecutorService implements DispatchExecutorService<T> {

    /**
     * In this class the map is only iterated and cleared, both while holding the write lock.
     */
    public Map<String, TaskQueue<T>> queues = new HashMap<>();

    public TaskDispatcher<T> dispatcher;

    public ReadWriteLock queueLock = new ReentrantReadWriteLock();

    public DispatchingExecutorService(ExecutorService delegate, TaskDispatcher<T> dispatcher) {
        super(delegate);
        this.setDispatcher(dispatcher);
    }

    public final void requireTask(Runnable task) {
        if (task == null) {
            throw new NullPointerException();
        }
    }

    // Hands the task to the dispatcher if one is set, otherwise runs it on the delegate.
    public void submitTask(Runnable task, T key) {
        // Tasks arriving after shutdown are dropped silently, with no RejectedExecutionException.
        if (isShutdown()) {
            return;
        }
        if (dispatcher != null) {
            dispatcher.dispatch(delegate, task, key);
        } else {
            delegate.execute(task);
        }
    }

    public void setDispatcher(TaskDispatcher<T> dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void execute(Runnable task) {
        requireTask(task);
        submitTask(task, null);
    }

    @Override
    public void shutdown() {
        delegate.shutdown();
        Lock wl = queueLock.writeLock();
        wl.lock();
        try {
            queues.clear();
        } finally {
            wl.unlock();
        }
    }

    @Override
    public List<Runnable> shutdownNow() {
        // addAll below needs the delegate to return a modifiable list.
        List<Runnable> result = delegate.shutdownNow();
        Lock wl = queueLock.writeLock();
        wl.lock();
        try {
            for (TaskQueue<T> q: queues.values()) {
                // getPendingTasks unwraps each QueuedTask, so callers get the original Runnables.
                result.addAll(q.getPendingTasks());
            }
            this.queues.clear();
        } finally {
            wl.unlock();
        }
        return result;
    }
}
