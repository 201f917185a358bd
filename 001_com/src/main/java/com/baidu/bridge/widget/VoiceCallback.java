/*
 * Reports how a session ends: stopped, or recognized text, upload name and seconds.
 */
package com.baidu.bridge.widget;

public interface VoiceCallback {
	public void onStop();
	public void onResult(String content, String bcsName, int duration);
}
