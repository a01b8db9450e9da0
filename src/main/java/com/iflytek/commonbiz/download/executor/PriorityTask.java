/*
 * Wraps a Runnable with the priority and sequence number that PriorityExecutor sorts by; priority
 * must be set before execute, because the comparator reads its ordinal.
 */
package com.iflytek.commonbiz.download.executor;

/**
 * 具有优先级的任务
 *
 */
public class PriorityTask implements Runnable {
    public long sequenceNumber;
    public Priority priority;
    public Runnable task;

    @Override
    public final void run() {
        task.run();
    }
}
