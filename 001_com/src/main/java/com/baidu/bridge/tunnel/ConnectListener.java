/*
 * MINA connect-future listener that copies the outcome of a finished connect attempt into Tunnel's
 * package-visible fields.
 */
package com.baidu.bridge.tunnel;

import com.baidu.bridge.bus.RemoteBus;
import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.utils.Logger;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFuture;
import org.apache.mina.core.future.IoFutureListener;

final class ConnectListener implements IoFutureListener {
	
	final Tunnel tunnel;
	
	ConnectListener(Tunnel tunnel) {
		this.tunnel = tunnel;
	}
	
	public void onConnectCompleted(ConnectFuture future) {
		Logger.info("Tunnel", "tunnel connect completed!");
		if (future.isConnected()) {
			tunnel.connecting = false;
			// Only a success with no session yet installs the session and enables the tunnel; a
			// later success just clears connecting and retryCount.
			if (tunnel.session == null) {
				tunnel.session = future.getSession();
				tunnel.connected = true;
				tunnel.setEnabled(true);
				tunnel.reconnecting = false;

				RemoteBus.getInstance().setNetConnectError(false);// 设置联网正常的标记位
				Logger.info("Tunnel", "tunnel connected!");
			}
			tunnel.retryCount = 0;
		} else {
			MessageSender.getInstance().sendWhat(21763);
			Logger.error("Tunnel", "tunnel disconnected!",
					future.getException());
		}
	}

	@Override
    public void operationComplete(IoFuture future) {
		// The cast holds for the connect future this listener is attached to in Tunnel.open.
		onConnectCompleted((ConnectFuture) future);
    }
}
