/*
 * Resets a chat row after a failed voice download, hiding the size text and progress bar and
 * showing the action button again; success does nothing.
 */
package com.baidu.bridge.adapter;

import android.view.View;

class VoiceStateCallback implements ChatListViewAdapter.OnDownloadListener {

    final ChatListViewAdapter owner;
    final ChatItemViewHolder holder;
    VoiceStateCallback(ChatListViewAdapter owner, final ChatItemViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onDownloadSuccess() {
    }
    @Override
    public void onDownloadFail() {
        holder.sizeText.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.actionButton.setVisibility(View.VISIBLE);
    }
}
