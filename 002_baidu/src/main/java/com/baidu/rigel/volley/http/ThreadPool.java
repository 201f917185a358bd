/*
 * Process-wide pool of two worker threads at normal priority, created lazily on the first
 * getInstance call. Callers submit Runnables through execute. After shutdown the pool rejects new
 * work, yet getInstance keeps returning the same instance.
 */
package com.baidu.rigel.volley.http;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;

public class ThreadPool {
    private ThreadPoolExecutor mDownloadThreadPool = null;
    private static final int POLL_SIZE = 2;
    private static ThreadPool instance = null;

    private ThreadPool() {
        mDownloadThreadPool =
                (ThreadPoolExecutor)Executors.newFixedThreadPool(POLL_SIZE);
        mDownloadThreadPool.setThreadFactory(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                t.setPriority(Thread.NORM_PRIORITY);
                return t;
            }
        });
    }

    /**
     * Synchronized so concurrent first calls cannot create two pools.
     */
    public synchronized static ThreadPool getInstance() {
        if (null == instance) {
            instance = new ThreadPool();
        }
        return instance;
    }

    public void execute(Runnable r) {
        mDownloadThreadPool.execute(r);
    }

    public void shutdown() {
        mDownloadThreadPool.shutdown();
    }
}
