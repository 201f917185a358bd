package com.baidu.bridge.net;

/**
 * 发送心跳并安排下一次
 */
final class HeartbeatRunnable implements Runnable {

    final HeartbeatTask task;

    HeartbeatRunnable(HeartbeatTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Sends first, then arms the next one; an exception in heartbeat skips the rescheduling.
        task.tunnel.heartbeat();
        task.tunnel.scheduleHeartbeat();
    }
}
