package com.baidu.bridge.utils;

import com.baidu.bridge.request.BackgroundExecutor;

public class ThreadPoolManager {
    private static ThreadPoolManager instance;

    /**
     * Created lazily. Synchronized so every thread gets the same instance.
     */
    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void execute(Runnable task) {
        BackgroundExecutor.getInstance().execute(task);
    }

    /**
     * Same as execute.
     */
    public void addTask(Runnable task) {
        execute(task);
    }
}
