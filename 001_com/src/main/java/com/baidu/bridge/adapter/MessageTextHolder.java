/*
 * Caches the single text view of a plain message row for reuse.
 */
package com.baidu.bridge.adapter;

import android.widget.TextView;

class MessageTextHolder {
	final ChatListViewAdapter adapter;
	public TextView textView;

	MessageTextHolder(ChatListViewAdapter adapter) {
		this.adapter = adapter;
	}
}
