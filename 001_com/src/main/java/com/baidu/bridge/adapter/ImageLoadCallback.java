/*
 * Receives the result of loading a chat image bitmap. On success it caches the bitmap under the
 * bcsname, shows it in the holder, drops the retry record and, when notify is set, posts message
 * 4125. On failure it hands control back to the adapter's retry path; start and cancel are
 * ignored.
 */
package com.baidu.bridge.adapter;

import android.graphics.Bitmap;

import com.baidu.bridge.entity.ChatInformation;
import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.view.image.BitmapLoadListener;

class ImageLoadCallback implements BitmapLoadListener {
    final ChatAdapter owner;
    final ChatInformation info;
    final MessageViewHolder holder;
    final boolean notify;

    ImageLoadCallback(ChatAdapter owner, ChatInformation info, MessageViewHolder holder, boolean notify) {
        this.owner = owner;
        this.info = info;
        this.holder = holder;
        this.notify = notify;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(final Bitmap bitmap) {
        owner.imageCache.put(info.getBcsname(), bitmap);
        owner.showImage(holder.imageView, bitmap);
        if (owner.items.containsKey(info.getBcsname())) {
            // Removing the record ends retry tracking for this image.
            owner.items.remove(info.getBcsname());
        }
        if (notify) {
            MessageSender.getInstance().sendWhat(4125);
        }
    }

    @Override
    public void onFailure() {
        owner.retryImageDownload(info, holder, notify);
    }

    @Override
    public void onCancel() {

    }
}
