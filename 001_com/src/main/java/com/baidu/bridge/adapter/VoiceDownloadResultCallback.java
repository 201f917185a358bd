/*
 * Finishes a tap-started voice download, reading the adapter and message through its parent
 * listener and updating the holder looked up at click time. Both outcomes set the voice state;
 * success also plays the clip when the file cache has it.
 */
package com.baidu.bridge.adapter;

import com.baidu.bridge.view.image.ChatFileUploader;

class VoiceDownloadResultCallback implements ItemActionListener {

    final VoiceDownloadClickListener parent;
    final CountViewHolder holder;

    VoiceDownloadResultCallback(VoiceDownloadClickListener parent, CountViewHolder holder) {
        this.parent = parent;
        this.holder = holder;
    }

    @Override
    public void onDownloadSuccess() {
        parent.owner.updateVoiceState(holder,true,parent.info.getBcsname());
        if (ChatFileUploader.getInstance().getFileCache().get(parent.info.getBcsname()) != null) {
            parent.owner.playVoice(parent.info);
        }
    }

    @Override
    public void onDownloadFailure() {
        parent.owner.updateVoiceState(holder,false,parent.info.getBcsname());
    }
}
