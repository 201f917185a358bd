/*
 * Handles the reply to a download-URL request for an image row. It first records the attempt. On a
 * non-empty URL it then saves that URL to the database and to the message, and reloads the image
 * only if the row still shows the same message. Unsuccessful requests, empty URLs and rows now
 * bound to another message report failure through the item callback.
 */
package com.baidu.bridge.adapter;

import com.baidu.bridge.database.MessageDBUtil;
import com.baidu.bridge.entity.ChatInformation;
import com.baidu.bridge.request.RequestListener;
import com.baidu.bridge.request.Response2;
import com.baidu.bridge.requests.GetDownloadUrlRequest.GetDownloadUrlResponse;
import com.baidu.bridge.utils.StringUtils;

class DownloadUrlResponseListener implements
		RequestListener {
	final ChatAdapter adapter;
	final ChatInformation information;
	final ChatItemViewHolder holder;
	final boolean updateView;
	final ItemActionListener callback;

	DownloadUrlResponseListener(ChatAdapter parent, ChatInformation info, ChatItemViewHolder holder, boolean updateView, final ItemActionListener callback) {
		this.adapter = parent;
		this.information = info;
		this.holder = holder;
		this.updateView = updateView;
		this.callback = callback;
	}

	@Override
	public void onRequestComplete(Response2 result) {
		// The retry bookkeeping runs before the result is checked, so failed replies also stamp
		// lastTime and raise count; for example, an entry at count 2 becomes 3.
		if (adapter.	pendingDownloads.containsKey(information
				.getBcsname())) {
			TimedPosition p = adapter.	pendingDownloads
					.get(information.getBcsname());
			p.lastTime = System.currentTimeMillis();
			p.count++;
			adapter.pendingDownloads.put(
					information.getBcsname(), p);
		}
		if (result.isSuccess()) {
			GetDownloadUrlResponse response = (GetDownloadUrlResponse) result;
			if (response != null
					&& response.getData() != null) {
				String url = response.getData().getUrl();
				if (StringUtils.isNotEmpty(url)) {
					MessageDBUtil.getInstance().updateUrl(
							information.getMsgDbId(), url);
					information.setUrl(url);
					// Rows are recycled, so the button tag's bcsname is compared to confirm that
					// the holder still belongs to this message before loading into it.
					if (holder.actionButton.getTag() instanceof ChatInformation) {
						ChatInformation tagInformation = (ChatInformation) holder.actionButton
								.getTag();
						if (tagInformation != null
								&& information != null
								&& information.getBcsname() != null
								&& information.getBcsname().equals(tagInformation.getBcsname())) { // 因为
																										// getView会有调换
							adapter.loadImage(information
									, holder, updateView);
						} else {
							callback.onFailure();
						}
					} else {
						callback.onFailure();
					}
				} else {
					callback.onFailure();
				}
			}
		} else {
			callback.onFailure();
		}
	}

}
