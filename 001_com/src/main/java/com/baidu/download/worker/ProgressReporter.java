/*
 * Posts one event through the store with status 1004, using the constructor's downloaded value as
 * the event id, each time it is run.
 */
package com.baidu.download.worker;

class ProgressReporter implements Runnable {
    final DownloadStore manager;
    final long downloaded;

    ProgressReporter(DownloadStore manager, long downloaded) {
        this.manager = manager;
        this.downloaded = downloaded;
    }
    
    @Override
    public void run() {
        DownloadEvent event = new DownloadEvent();
        event.id = downloaded;
        event.status = 1004;
        manager.postEvent(event);
    }
}
