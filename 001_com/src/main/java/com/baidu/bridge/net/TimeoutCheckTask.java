/*
 * TimerTask whose every run calls the owning queue's checkTimeouts; CommandSendQueue.start
 * schedules it once a second.
 */
package com.baidu.bridge.net;

import java.util.TimerTask;

/**
 * 消息检测超时
 */
class TimeoutCheckTask extends TimerTask {

    /**
     * 所属任务队列
     */
    final CommandSendQueue owner;

    /**
     * 消息任务
     * @param taskQueue 任务队列
     */
    TimeoutCheckTask(final CommandSendQueue taskQueue) {
        super();
        owner = taskQueue;
    }

    /**
     * 执行超时检测
     */
    @Override
    public void run() {
        owner.checkTimeouts();
    }
}
