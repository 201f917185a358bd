/*
 * The three screens a view can be in: list, details or chat.
 */
package com.baidu.bridge.view.component;

public enum ViewMode {
	MESSAGE_LIST, MESSAGE_DETAILS, CHAT
}
