/*
 * Broadcast receiver that forwards the plug state from an intent's state extra to a listener
 * supplied at construction.
 */
package com.baidu.bridge.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听远媒外放和耳机的转换
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {

	private HeadsetListener listener;

	public HeadsetPlugReceiver(HeadsetListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only states 0 and 1 are passed on; a missing extra, a null listener or any other value
		// does nothing.
		if (intent.hasExtra("state")) {
			if (listener != null) {
				int state = intent.getIntExtra("state", 0);
				if (state == 0) {
					listener.onStateChanged(0);
				} else if (state == 1) {
					listener.onStateChanged(1);
				}
			}
		}
	}

}
