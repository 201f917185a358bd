package com.baidu.bridge.adapter;

import android.widget.TextView;

class NoticeTextHolder {
	final ChatAdapter adapter;

	NoticeTextHolder(ChatAdapter adapter) {
		this.adapter = adapter;
	}

	public TextView textView;
}
