/*
 * Sends both success and failure to the adapter's downloadComplete, with the count row and the
 * message's bcsname, so the two outcomes differ only by the boolean flag.
 */
package com.baidu.bridge.adapter;

import com.baidu.bridge.entity.ChatInformation;

class ChatImageDownloadCallback implements ItemActionListener {
	final ChatAdapter adapter;
	final CountViewHolder holder;
	final ChatInformation information;


	ChatImageDownloadCallback(ChatAdapter adapter, CountViewHolder holder, ChatInformation information) {
		this.adapter = adapter;
		this.holder = holder;
		this.information = information;
	}

	@Override
	public void onSuccess() {
		adapter.downloadComplete(holder, true, information.getBcsname());
	}

	@Override
	public void onFailure() {
		adapter.downloadComplete(holder, false, information.getBcsname());
	}
}
