/*
 * Reports a failed network download to the listener, then logs the url under the
 * ChatListViewAdapter tag.
 */
package com.baidu.bridge.adapter;

import com.android.volley.VolleyError;
import com.baidu.bridge.utils.Logger;

class VolleyErrorListener implements com.android.volley.Response.ErrorListener {
	final ChatListViewAdapter adapter;
	final ChatListViewAdapter.OnDownloadListener callback;

	final String url;


	VolleyErrorListener(ChatListViewAdapter adapter, ChatListViewAdapter.OnDownloadListener callback, String url) {
		this.adapter = adapter;
		this.callback = callback;
		this.url = url;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// There is no null check here, unlike in VolleySuccessListener, so callback must be
		// non-null.
		callback.onDownloadFail();
		Logger.log("ChatListViewAdapter", " network download fail " + url);
	}
}
