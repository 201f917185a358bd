/*
 * Gives each runnable the BackgroundExecutor pool asks for a new thread running at normal
 * priority.
 */
package com.baidu.bridge.request;

import java.util.concurrent.ThreadFactory;

class PriorityThreadFactory implements ThreadFactory {
	
	final BackgroundExecutor pool;
	
	PriorityThreadFactory(BackgroundExecutor pool) {
		this.pool = pool;
	}
	
	@Override
	public Thread newThread(Runnable r) {
		Thread thread = new Thread(r);
		thread.setPriority(Thread.NORM_PRIORITY);
		return thread;
	}
}
