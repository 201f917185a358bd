/*
 * Reports a voice download result for one message: both outcomes update the holder's voice state
 * through the adapter, and on success the clip is played only if the file cache now holds an entry
 * for its bcsname.
 */
package com.baidu.bridge.adapter;

import com.baidu.bridge.entity.ChatInformation;
import com.baidu.bridge.view.image.ChatFileUploader;

class VoiceDownloadCallback implements ItemActionListener {
    final ChatAdapter owner;
    final CountViewHolder holder;
    final ChatInformation info;

    VoiceDownloadCallback(ChatAdapter owner, CountViewHolder holder, ChatInformation info) {
        this.owner = owner;
        this.holder = holder;
        this.info = info;
    }


    @Override
    public void onDownloadSuccess() {
        owner.updateVoiceState(holder, true, info.getBcsname());

        if (ChatFileUploader.getInstance().getFileCache().get(info.getBcsname()) != null) {
            owner.playVoice(info);
        }
    }

    @Override
    public void onDownloadFailure() {
        owner.updateVoiceState(holder, false, info.getBcsname());
    }
}
