package com.baidu.bridge.adapter;

import android.view.View;

class VoiceStateCallback implements ItemActionListener {

    final ChatAdapter owner;
    final ChatItemViewHolder holder;
    VoiceStateCallback(ChatAdapter owner, final ChatItemViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void onDownloadSuccess() {
    }
    @Override
    public void onDownloadFailure() {
        holder.sizeText.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.actionButton.setVisibility(View.VISIBLE);
    }
}
