/*
 * Handles the result of loading one chat image into a row. On success it caches the bitmap under
 * the message's bcsname, marks the item as fully loaded, drops its pending-download entry and
 * shows it. On failure it asks the adapter for a fresh download URL, passing along the same row,
 * callback and stats flag.
 */
package com.baidu.bridge.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.entity.ChatInformation;
import com.baidu.bridge.view.image.BitmapLoadListener;

class BitmapLoadCallback implements BitmapLoadListener {
	final ChatAdapter adapter;
	final ChatInformation information;
	final ChatItemViewHolder holder;
	final ItemActionListener callback;
	final boolean reportStats;
	final ChatInformation.ImageItem imageItem;

	BitmapLoadCallback(ChatAdapter parent, ChatInformation info, ChatItemViewHolder holder, final ItemActionListener callback, final boolean reportStats, ChatInformation.ImageItem imageItem) {
		this.adapter = parent;
		this.information = info;
		this.holder = holder;
		this.callback = callback;
		this.reportStats = reportStats;
		this.imageItem = imageItem;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onSuccess(Bitmap bitmap) {
		// A null or recycled bitmap is ignored, so the cache and the row stay unchanged.
		if (bitmap != null
				&& !bitmap.isRecycled()) {

			adapter.	imageCache.put(information
							.getBcsname(), bitmap);
			imageItem.progress = 100;
			holder.bubble.setVisibility(View.GONE); // 走加载成功的逻辑
			if (adapter.	pendingDownloads.containsKey(information
					.getBcsname())) {
				adapter.	pendingDownloads.remove(information.getBcsname());
			}
			adapter.showImage(holder.statusIcon, bitmap);
			// The stats flag only adds a message-bus notification; the display steps above run
			// either way.
			if (reportStats) {
				MessageSender.getInstance().sendWhat(
						4125);
			}
		}
	}

	@Override
	public void onFailure() {
		adapter.				requestDownloadUrl(information, holder, callback, reportStats);

	}

	@Override
	public void onCancel() {

	}
}
