package com.baidu.bridge.net;

import com.baidu.bridge.utils.Logger;

/**
 * 重连任务：等待指定毫秒后重新打开通道
 */
final class RetryTask extends BackgroundTask {

    final Tunnel tunnel;

    RetryTask(Tunnel tunnel) {
        this.tunnel = tunnel;
    }

    @Override
    protected Void doInBackground(Long... params) {
        try {
            // params[0] is the delay in milliseconds; calling with no argument throws.
            Thread.sleep(params[0]);
        } catch (InterruptedException e) {
            Logger.debug("Tunnel", "retry cancelled");
            return null;
        }
        // Checked again after the sleep, since the tunnel may have connected during the wait; a
        // cancelled task does not reopen.
        if (!isCancelled() && !tunnel.isConnected()) {
            tunnel.reOpen("retry " + tunnel.retryCount);
        }
        return null;
    }
}
