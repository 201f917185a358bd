/*
 * Runs the service's replies on its creator thread's Looper: code 196611 marks the NetManager
 * handshake done and passes the parcelled BaseResponse to ClientBus.handleResponse, and every
 * other message goes to dispatchMessage.
 */
package com.baidu.bridge.bus;

import android.os.Handler;
import android.os.Message;

import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.net.NetManager;
import com.baidu.bridge.utils.Logger;

public final class ClientMessageHandler extends Handler {

	final ClientBus owner;

	public ClientMessageHandler(ClientBus owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message message) {
		try {
			// 处理握手的消息返回
			if (message.what == 196611) {
				NetManager.getInstance().setHandshakeDone(true);
				if (message.getData() != null) {
					message.getData().setClassLoader(BaseResponse.class.getClassLoader());
					BaseResponse response = message.getData().getParcelable("data");
					owner.handleResponse(response);
				}
			} else {
				Message msg = Message.obtain();
				// A copy is needed because the Looper recycles the original once handleMessage
				// returns, while the registered handlers run later from posted tasks.
				msg.copyFrom(message);
				ClientBus.getInstance().dispatchMessage(msg);
			}
		} catch (Exception e) {
			Logger.debugException("ClientBus", "error handleMessage", e);
		}
	}
}
