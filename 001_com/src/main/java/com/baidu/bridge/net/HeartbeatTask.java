/*
 * Holds a Tunnel and, each time it runs, schedules a HeartbeatRunnable built from this task on
 * AsyncExecutor after a 500 ms delay.
 */
package com.baidu.bridge.net;

import com.baidu.bridge.utils.AsyncExecutor;

/**
 * @Description: 心跳任务
 */

class HeartbeatTask implements Runnable
{
    final Tunnel tunnel;

    /**
     * 构造函数
     *
     * @param tunnel
     */
    HeartbeatTask(Tunnel tunnel)
    {
        this.tunnel = tunnel;
    }

    @Override
    public void run()
    {
        AsyncExecutor.executeDelayed(new HeartbeatRunnable(this), 500l);
    }
}
