/*
 * Lazily created singleton around a fixed pool of two threads, so at most two submitted tasks run
 * at once while the rest wait in the pool's queue. getInstance is synchronized, so concurrent
 * first calls create one instance.
 */
package com.baidu.bridge.request;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class BackgroundExecutor {
	private static BackgroundExecutor instance = null;
	private ThreadPoolExecutor executor = null;

	private BackgroundExecutor() {
		executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(2);
		executor.setThreadFactory(new PriorityThreadFactory(this));
	}

	public static synchronized BackgroundExecutor getInstance() {
		if (instance == null) {
			instance = new BackgroundExecutor();
		}
		return instance;
	}

	public void execute(Runnable task) {
		executor.execute(task);
	}
}
