/*
 * Hints the fragment can show; resolveState decides which requested changes take effect.
 */
package com.baidu.bridge.widget;

public enum VoiceState {
	RELEASE_SEND,
	RELEASE_DROP,
	RECONGNIZING,
	UNRECONGNIZING,
	ERROR_INIT,
	ERROR_RECONGNIZE,
	NONE,
	TIME_COUNT
}
