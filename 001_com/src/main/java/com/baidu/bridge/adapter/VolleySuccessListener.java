package com.baidu.bridge.adapter;

class VolleySuccessListener implements com.android.volley.Response.Listener<String> {
	final ChatAdapter adapter;
	final ItemActionListener callback;

	VolleySuccessListener(ChatAdapter adapter, ItemActionListener callback) {
		this.adapter = adapter;
		this.callback = callback;
	}

	@Override
	public void onResponse(String response) {
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
