/*
 * Sets the main tab activity's exitPressed flag back to false whenever it runs; it holds no other
 * state.
 */
package com.baidu.bridge.activities;

/**
 * 重置退出状态标记的runnable
 *
 */
class ResetFlagRunnable implements Runnable {
    final MainTabActivity activity;

    ResetFlagRunnable(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.exitPressed = false;
    }
}
