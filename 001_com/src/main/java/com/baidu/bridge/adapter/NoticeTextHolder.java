/*
 * Caches the single text view of a notice row for reuse.
 */
package com.baidu.bridge.adapter;

import android.widget.TextView;

class NoticeTextHolder {
	final ChatListViewAdapter adapter;

	NoticeTextHolder(ChatListViewAdapter adapter) {
		this.adapter = adapter;
	}

	public TextView textView;
}
