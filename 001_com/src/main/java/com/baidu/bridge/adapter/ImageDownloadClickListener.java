/*
 * Starts fetching a chat picture on tap: it swaps the action button for a progress bar, then asks
 * the server for a download URL for the message's bcsname as a picture. The answer goes to
 * ImageUrlResponseListener, which reads owner, holder and info back from this object.
 */
package com.baidu.bridge.adapter;

import android.view.View;

import com.baidu.bridge.entity.ChatInformation;
import com.baidu.bridge.requests.GetDownloadUrlRequest;
import com.baidu.bridge.utils.Logger;

class  ImageDownloadClickListener implements View.OnClickListener  {
    final ChatAdapter owner;
    final ChatItemViewHolder holder;

    final ChatInformation info;
    ImageDownloadClickListener(ChatAdapter owner, ChatItemViewHolder holder, ChatInformation info) {
        this.owner = owner;
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        Logger.i("ChatListViewAdapter", "download image from net");
        // The progress bar is shown before the request starts; hiding it again is left to the
        // adapter calls made by ImageUrlResponseListener.
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.actionButton.setVisibility(View.GONE);
        GetDownloadUrlRequest downloadPicture = new GetDownloadUrlRequest(info.getBcsname(), GetDownloadUrlRequest.TYPE_PIC);
        downloadPicture.startRequest(new ImageUrlResponseListener(this));
    }
}
