/*
 * Runnable that reruns RemoteBus.flushMessageCache; scheduleRetry posts it to
 * NetworkService.handler after a delay.
 */
package com.baidu.bridge.bus;

class RetryFlushTask implements Runnable {
    final RemoteBus coreBus;

    RetryFlushTask(RemoteBus coreBus) {
        this.coreBus = coreBus;
    }

    @Override
    public void run() {
        coreBus.flushMessageCache();
    }
}
