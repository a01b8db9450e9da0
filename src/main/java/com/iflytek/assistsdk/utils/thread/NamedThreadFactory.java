/*
 * Creates threads named with a shared prefix and an increasing counter, all at normal priority.
 */
package com.iflytek.assistsdk.utils.thread;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 用于生成线程的线程工厂。
 * 该工厂创建的所有线程拥有相同的优先级。
 *
 */
public final class NamedThreadFactory implements ThreadFactory {

    /**
     * Starts at 1 and is atomic, so concurrent calls still get distinct numbers.
     */
    public final AtomicInteger threadNumber;

    public NamedThreadFactory() {
        //初始化
        threadNumber = new AtomicInteger(1);
    }

    @Override
    public Thread newThread(Runnable r) {
        // The first call yields "STATS_SDK_Task #1", the next "#2", and so on.
        Thread t = new Thread(r, "STATS_SDK_Task #" + threadNumber.getAndIncrement());
        //统一设置优先级
        t.setPriority(Thread.NORM_PRIORITY);
        return t;
    }
}
