package com.baidu.bridge.net;

import com.baidu.bridge.bus.RemoteBus;
import com.baidu.bridge.utils.Logger;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFuture;
import org.apache.mina.core.future.IoFutureListener;

/**
 * 连接完成监听：成功时保存session，失败时重连
 */
final class ConnectListener implements IoFutureListener {

    final Tunnel tunnel;

    ConnectListener(Tunnel tunnel) {
        this.tunnel = tunnel;
    }

    @Override
    public void operationComplete(IoFuture ioFuture) {
        ConnectFuture future = (ConnectFuture) ioFuture;
        // Cleared on both success and failure, before either branch runs.
        tunnel.setConnecting(false);
        if (future.isConnected()) {
            // An existing session is kept; the new future's session is then not stored.
            if (tunnel.session == null) {
                tunnel.session = future.getSession();
            }
            tunnel.reconnecting = false;
            // Success resets the counter that RetryTask reports as "retry n".
            tunnel.retryCount = 0;
            RemoteBus.getInstance().setNetConnectError(false);
            Logger.info("Tunnel", "tunnel connected!");
        } else {
            Logger.error("Tunnel", "tunnel connect failed!", future.getException());
            tunnel.scheduleRetry();
        }
    }
}
