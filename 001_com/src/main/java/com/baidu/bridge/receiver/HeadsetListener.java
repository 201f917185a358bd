/*
 * Callback receiving a plug state, 0 or 1, from HeadsetPlugReceiver.
 */
package com.baidu.bridge.receiver;

public interface HeadsetListener {
	public void onStateChanged(int plug);
}
