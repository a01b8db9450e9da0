/*
 * Runs tasks on a thread pool whose waiting queue is ordered by task priority. execute stamps each
 * PriorityTask with a number from a counter shared by every executor. The chosen comparator orders
 * queued tasks by Priority ordinal, breaking ties by that number in either arrival or reverse
 * order.
 */
package com.iflytek.commonbiz.download.executor;

import java.util.Comparator;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 按优先级执行任务的执行器
 *
 */
public class PriorityExecutor implements Executor {

    /**
     * Because the counter is static, numbering is global across all executors.
     */
    public static final AtomicLong sequence = new AtomicLong(0);
    public static final ThreadFactory threadFactory = new ThreadFactory() {
        public final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            // Threads are named xTID#1, xTID#2 and so on.
            return new Thread(r, "xTID#" + mCount.getAndIncrement());
        }
    };
    public static final Comparator<Runnable> ascendingComparator = new Comparator<Runnable>() {
        @Override
        public int compare(Runnable lhs, Runnable rhs) {
            int result = 0;
            // Anything that is not a PriorityTask compares as equal, so its place among other
            // tasks is left to the queue.
            if (lhs instanceof PriorityTask && rhs instanceof PriorityTask) {
                PriorityTask taskLHS = (PriorityTask) lhs;
                PriorityTask taskRHS = (PriorityTask) rhs;
                result = taskLHS.priority.ordinal() - taskRHS.priority.ordinal();
                if (result == 0) {
                    // 优先级相同时, FIFO顺序
                    result = (int) (taskLHS.sequenceNumber - taskRHS.sequenceNumber);
                }
            }
            return result;
        }
    };

    public static final Comparator<Runnable> descendingComparator = new Comparator<Runnable>() {
        @Override
        public int compare(Runnable lhs, Runnable rhs) {
            int result = 0;
            if (lhs instanceof PriorityTask && rhs instanceof PriorityTask) {
                PriorityTask taskLHS = (PriorityTask) lhs;
                PriorityTask taskRHS = (PriorityTask) rhs;
                // Lower ordinals still sort first here; only the tie-break is reversed.
                result = taskLHS.priority.ordinal() - taskRHS.priority.ordinal();
                if (result == 0) {
                    // 优先级相同时, LIFO顺序
                    result = (int) (taskRHS.sequenceNumber - taskLHS.sequenceNumber);
                }
            }
            return result;
        }
    };

    public final ThreadPoolExecutor executor;

    public PriorityExecutor(int concurrent, boolean fifo) {
        PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<Runnable>(256, fifo ? ascendingComparator : descendingComparator);
        // A PriorityBlockingQueue never reports itself full, so the pool keeps at most concurrent
        // threads, and the 256 maximum and one-second keep-alive do not come into play.
        executor = new ThreadPoolExecutor(concurrent, 256, 1L, TimeUnit.SECONDS, queue, threadFactory);
    }

    @Override
    public void execute(Runnable runnable) {
        // The number is stamped before the task is queued, so the comparator reads its final
        // value.
        if (runnable instanceof PriorityTask) {
            ((PriorityTask) runnable).sequenceNumber = sequence.getAndIncrement();
        }
        executor.execute(runnable);
    }
}
