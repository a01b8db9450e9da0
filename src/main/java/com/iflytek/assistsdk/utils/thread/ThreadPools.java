/*
 * Holds one process-wide executor shared through static fields. It runs 5 core threads fed by a
 * bounded queue of 10 tasks.
 */
package com.iflytek.assistsdk.utils.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池对象工具类。提供了一个线程池对象和对应的任务队列。
 * 
 */
public class ThreadPools {
	// 定义队列的容量
	public static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(10);

	public static final ThreadFactory threadFactory = new NamedThreadFactory();

	/**
	 * 线程池。
	 */
	public static final ExecutorService executor = new ThreadPoolExecutor(5, 10, 5, TimeUnit.SECONDS, workQueue, threadFactory,
			new ThreadPoolExecutor.DiscardPolicy());
}
