/*
 * Runnable that runs RemoteBus.flushMessageCache; enqueueMessage posts one to
 * NetworkService.handler for each queued message.
 */
package com.baidu.bridge.bus;

class FlushCacheTask implements Runnable {
    final RemoteBus parent;

    FlushCacheTask(RemoteBus parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.flushMessageCache();
    }
}
