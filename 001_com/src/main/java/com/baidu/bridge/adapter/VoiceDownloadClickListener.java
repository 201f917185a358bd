/*
 * Starts a voice download on tap: the voice view is disabled and the action button swapped for a
 * progress bar, then the adapter downloads the clip.
 */
package com.baidu.bridge.adapter;

import android.view.View;

import com.baidu.bridge.entity.ChatInformation;
import com.baidu.bridge.utils.Logger;

class VoiceDownloadClickListener implements View.OnClickListener {
    final ChatAdapter owner;
    final CountViewHolder holder;
    final ChatInformation info;

    VoiceDownloadClickListener(ChatAdapter owner, CountViewHolder holder, ChatInformation info) {
        this.owner = owner;
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        Logger.i("ChatListViewAdapter", "download voice from net");
        holder.voiceView.setEnabled(false);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.actionButton.setVisibility(View.GONE);

        // The result callback updates the holder that findViewHolder returns for this message's
        // database id, not the holder captured at click time.
        CountViewHolder tempHolder = owner.findViewHolder(info.getMsgDbId());

        owner.downloadVoice(info, new VoiceDownloadResultCallback(this, tempHolder));
    }
}
