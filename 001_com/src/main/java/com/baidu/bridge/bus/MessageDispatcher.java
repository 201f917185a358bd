/*
 * Runnable that hands one Message to one Handler through dispatchMessage when run; ClientBus posts
 * one of these for each registered handler.
 */
package com.baidu.bridge.bus;

import android.os.Handler;
import android.os.Message;

class MessageDispatcher implements Runnable {
	final ClientBus outer;
	final Message message;
	final Handler handler;

	MessageDispatcher(ClientBus outer, Handler handler, Message message) {
		this.outer = outer;
		this.handler = handler;
		this.message = message;
	}

	public void run() {
		handler.dispatchMessage(message);
	}
}
