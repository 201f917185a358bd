/*
 * Takes the reply to a download-URL request and, if it carries a non-empty URL, starts
 * downloadVoice with that URL and the message's bcsname, passing on the same listener.
 */
package com.baidu.bridge.adapter;

import com.baidu.bridge.entity.ChatInformation;
import com.baidu.bridge.requests.GetDownloadUrlRequest.GetDownloadUrlResponse;
import com.baidu.bridge.utils.StringUtils;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.bridge.volley.http.IResponseListener;

class DownloadUrlCallback implements IResponseListener {
	final ChatListViewAdapter adapter;
	final ChatInformation information;
	final ChatListViewAdapter.OnDownloadListener callback;

	DownloadUrlCallback(ChatListViewAdapter parent, ChatInformation information, final ChatListViewAdapter.OnDownloadListener callback) {
		this.adapter = parent;
		this.information = information;
		this.callback = callback;
	}

	@Override
	public void onRequestComplete(BaseResponse result) {
		// A successful reply with no data or an empty URL counts as a failure, the same as an
		// unsuccessful request, so the listener gets onDownloadFail whenever no download starts.
		if (result.isSuccess()) {
			GetDownloadUrlResponse response = (GetDownloadUrlResponse) result;
			if (response != null
					&& response.getData() != null
					&& StringUtils.isNotEmpty(response.getData()
						.getUrl())) {
				// 通过URL获取图片。

				adapter.downloadVoice(response.getData()
						.getUrl(), information.getBcsname(), callback);
			} else {
				callback.onDownloadFail();
			}
		} else {
			callback.onDownloadFail();
		}
	}

}
