package com.baidu.bridge.adapter;

import com.baidu.bridge.entity.ChatInformation;
import com.baidu.bridge.request.RequestListener;
import com.baidu.bridge.request.Response2;
import com.baidu.bridge.requests.GetDownloadUrlRequest.GetDownloadUrlResponse;
import com.baidu.bridge.utils.StringUtils;

class DownloadUrlCallback implements RequestListener {
	final ChatAdapter adapter;
	final ChatInformation information;
	final ItemActionListener callback;

	DownloadUrlCallback(ChatAdapter parent, ChatInformation information, final ItemActionListener callback) {
		this.adapter = parent;
		this.information = information;
		this.callback = callback;
	}

	@Override
	public void onRequestComplete(Response2 result) {
		if (result.isSuccess()) {
			GetDownloadUrlResponse response = (GetDownloadUrlResponse) result;
			if (response != null
					&& response.getData() != null
					&& StringUtils.isNotEmpty(response.getData()
						.getUrl())) {
				// 通过URL获取图片。

				adapter.downloadImage(response.getData()
						.getUrl(), information.getBcsname(), callback);
			} else {
				callback.onFailure();
			}
		} else {
			callback.onFailure();
		}
	}

}
