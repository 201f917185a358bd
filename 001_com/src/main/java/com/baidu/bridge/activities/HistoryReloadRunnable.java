package com.baidu.bridge.activities;

/**
 * When run, rebuilds the paging state through initPages.
 */
class HistoryReloadRunnable implements Runnable {
    final History history;
    HistoryReloadRunnable(History history) { this.history = history; }

    @Override
    public void run() {
        history.initPages();
    }
}
