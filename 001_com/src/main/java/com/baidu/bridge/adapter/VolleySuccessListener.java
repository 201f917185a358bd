/*
 * Tells the download listener that the network request succeeded; the response body is not used.
 */
package com.baidu.bridge.adapter;

class VolleySuccessListener implements com.android.volley.Response.Listener<String> {
	final ChatListViewAdapter adapter;
	final ChatListViewAdapter.OnDownloadListener callback;

	VolleySuccessListener(ChatListViewAdapter adapter, ChatListViewAdapter.OnDownloadListener callback) {
		this.adapter = adapter;
		this.callback = callback;
	}

	@Override
	public void onResponse(String response) {
		// A null listener is allowed and is simply skipped.
		if (callback != null) {
			callback.onDownloadSuccess();
		}
	}
}
