/*
 * Posts runnables through a Handler that receives only weak wrappers, while a lock-guarded doubly
 * linked list keeps each runnable strongly reachable until it runs or is cancelled. wrapTask
 * inserts a node right after the head node, the wrapper unlinks its own node when it runs, and
 * cancel unlinks the node and removes the wrapper from the handler. One lock is shared by the head
 * and every node.
 */
package app.ui.scroll;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class RunnableDispatcher {

    private final CallbackHandler handler;

    /**
     * The head node carries a null task and is never posted, and real nodes are always inserted
     * directly after it, so the newest node comes first.
     */
    @VisibleForTesting
    final TaskNode taskList;

    /**
     * This single lock is handed to every node, so all list edits are serialised on it, and being
     * reentrant lets removeTask call unlink while it holds the lock.
     */
    Lock lock = new ReentrantLock();

    public RunnableDispatcher() {
        taskList = new TaskNode(lock, null);
        handler = new CallbackHandler();
    }

    public final boolean post(@NonNull Runnable r) {
        return handler.post(wrapTask(r));
    }

    public final boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(wrapTask(r), delayMillis);
    }

    /**
     * Matches by identity and removes only the first match, which is the most recently posted one.
     * If the same runnable was posted twice, one cancel leaves the older post queued.
     */
    public final void cancel(Runnable r) {
        WeakTaskRunnable task = taskList.removeTask(r);

        if (task != null) handler.removeCallbacks(task);
    }

    // keeps the runnable strongly referenced in the list while the handler holds only a weak wrapper
    private WeakTaskRunnable wrapTask(@NonNull Runnable r) {
        // A null runnable fails here with NullPointerException before anything is inserted.
        Objects.requireNonNull(r, "Runnable can't be null");

        TaskNode node = new TaskNode(lock, r);

        taskList.insert(node);

        return node.handle;
    }

    static class TaskNode {

        @Nullable TaskNode next;
        @Nullable TaskNode prev;
        @NonNull Lock lock;
        @NonNull final WeakTaskRunnable handle;
        @NonNull final Runnable task;

        TaskNode(@NonNull Lock lock, @NonNull Runnable task) {
            this.task = task;
            this.lock = lock;
            this.handle = new WeakTaskRunnable(
                    new WeakReference<Runnable>(task),
                    new WeakReference<TaskNode>(this)
            );
        }

        /**
         * Splices the node in between this node and its old successor.
         */
        void insert(@NonNull TaskNode node) {
            lock.lock();
            try {
                TaskNode next = this.next;
                if (next != null) {
                    next.prev = node;
                }
                node.next = next;
                this.next = node;
                node.prev = this;
            } finally {
                lock.unlock();
            }
        }

        /**
         * Detaches the node from its neighbours and clears its own links, so calling it again on
         * an unlinked node changes nothing. It returns the handle so cancel can remove it from the
         * handler.
         */
        WeakTaskRunnable unlink() {
            lock.lock();
            try {
                if (prev != null) {
                    prev.next = next;
                }
                if (next != null) {
                    next.prev = prev;
                }
                prev = null;
                next = null;
            } finally {
                lock.unlock();
            }

            return handle;
        }

        @Nullable
        WeakTaskRunnable removeTask(Runnable task) {
            lock.lock();
            try {
                TaskNode node = next;
                while (node != null) {
                    if (node.task == task) {
                        return node.unlink();
                    }
                    node = node.next;
                }
            } finally {
                lock.unlock();
            }
            return null;
        }
    }

    /**
     * Runnables passed to post or postDelayed are run by Handler's own dispatch and never reach
     * handleMessage. Created with the no-argument constructor, it is bound to the Looper of the
     * thread that builds the dispatcher.
     */
    static class CallbackHandler extends Handler {
        // never assigned, so messages are dropped
        private final WeakReference<Handler.Callback> callbackRef = null;

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (callbackRef == null) {
                return;
            }
            Handler.Callback callback = callbackRef.get();
            if (callback != null) {
                callback.handleMessage(msg);
            }
        }
    }

    static class WeakTaskRunnable implements Runnable {
        final WeakReference<Runnable> taskRef;
        final WeakReference<TaskNode> nodeRef;

        WeakTaskRunnable(WeakReference<Runnable> taskRef, WeakReference<TaskNode> nodeRef) {
            this.taskRef = taskRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            Runnable r = taskRef.get();
            TaskNode node = nodeRef.get();

            if (node != null) {
                node.unlink();
            }

            if (r != null) {
                r.run();
            }
        }
    }
}
