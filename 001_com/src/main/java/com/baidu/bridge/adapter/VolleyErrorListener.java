package com.baidu.bridge.adapter;

import com.android.volley.VolleyError;
import com.baidu.bridge.utils.Logger;

class VolleyErrorListener implements com.android.volley.Response.ErrorListener {
	final ChatAdapter adapter;
	final ItemActionListener callback;

	final String url;


	VolleyErrorListener(ChatAdapter adapter, ItemActionListener callback, String url) {
		this.adapter = adapter;
		this.callback = callback;
		this.url = url;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		callback.onFailure();
		Logger.log("ChatListViewAdapter", " network download fail " + url);
	}
}
