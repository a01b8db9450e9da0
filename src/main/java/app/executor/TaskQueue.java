/*
 * Limits concurrency: at most maxConcurrent of its tasks run at once, and the rest wait in pending
 * with their keys. Each started task is wrapped in a QueuedTask, whose run calls runNext in a
 * finally block, so a slot is freed even when the task throws. runNext decrements running and,
 * while below the limit, polls one pending task, counts it as running and resubmits it with its
 * key through the executor.
 */
package app.executor;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.locks.ReentrantLock;

public class TaskQueue<T> {

    public class QueuedTask implements Runnable {

        public Runnable task;
        public TaskQueue queue;

        @Override
        public void run() {
            try {
                task.run();
            } finally {
                TaskQueue.drainFrom(queue);
            }
        }

        public static Runnable getTask(TaskQueue.QueuedTask t) {
            return t.task;
        }

    }

    public ReentrantLock lock;

    public DispatchingExecutorService<T> executor;
    public Queue<Pair<QueuedTask, T>> pending;
    public int maxConcurrent;
    public volatile int running;

    public static void drainFrom(TaskQueue q) {
        q.runNext();
    }

    // Frees one running slot and starts the next pending task while below the limit.
    public final void runNext() {
        lock.lock();
        try {
            // Every runNext must pair with an earlier increment of running; reaching it at zero
            // throws IllegalAccessError.
            if (running <= 0) {
                throw new IllegalAccessError();
            }
            running--;
            Pair<QueuedTask, T> t = null;
            if (running < maxConcurrent) {
                t = pending.poll();
                if (t != null) {
                    running++;
                }
            }

            // Submitted while the lock is held, so a dispatcher that runs the task inline
            // re-enters runNext on the same thread, which ReentrantLock allows.
            if (t != null) {
                executor.submitTask(t.first, t.second);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns a snapshot; the pending queue itself is left unchanged.
     */
    public synchronized List<Runnable> getPendingTasks() {
        List<Runnable> result = new ArrayList<>();
        lock.lock();
        try {
            Iterator<Pair<QueuedTask, T>> iter = pending.iterator();
            while (iter.hasNext()) {
                result.add(QueuedTask.getTask(iter.next().first));
            }
        } finally {
            lock.unlock();
        }
        return result;
    }

}
