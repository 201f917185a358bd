package com.baidu.bridge.adapter;

import android.widget.TextView;

class MessageTextHolder {
	final ChatAdapter adapter;
	public TextView textView;

	MessageTextHolder(ChatAdapter adapter) {
		this.adapter = adapter;
	}
}
