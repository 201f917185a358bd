/*
 * Lazily created, process-wide pool of two worker threads for background tasks. getInstance builds
 * it on first use, and execute and shutdown act on that single shared executor.
 */
package com.baidu.bridge.volley.http;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;

public class ThreadPool {
    private static final int POLL_SIZE = 2;
    private ThreadPoolExecutor mDownloadThreadPool = null;
    private static ThreadPool instance;

    private ThreadPool() {
        // The pool is fixed at POLL_SIZE threads, and extra tasks wait in the executor's unbounded
        // queue.
        mDownloadThreadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(POLL_SIZE);
        // The factory is replaced before any task runs, so every pool thread is created by it with
        // normal priority.
        mDownloadThreadPool.setThreadFactory(new ThreadFactory() {

            @Override
            public Thread newThread(Runnable runnable) {
                Thread t = new Thread(runnable);
                t.setPriority(Thread.NORM_PRIORITY);
                return t;
            }
        });
    }

    /**
     * Synchronized so that two threads calling it at the same time cannot each create a pool.
     */
    public static synchronized ThreadPool getInstance() {
        if (instance == null)
            instance = new ThreadPool();
        return instance;
    }

    public void execute(Runnable task) {
        mDownloadThreadPool.execute(task);
    }

    /**
     * Shuts down the pool for every caller, and getInstance keeps returning this same instance
     * afterwards.
     */
    public void shutdown() {
        mDownloadThreadPool.shutdown();
    }
}
