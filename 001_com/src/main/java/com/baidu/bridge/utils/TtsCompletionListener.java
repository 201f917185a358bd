/*
 * When a clip finishes, reports the current message to the adapter as state 3, then asks the
 * player to advance. Only if playNext returns false does it release the player and end playback.
 */
package com.baidu.bridge.utils;

import android.media.MediaPlayer;

import com.baidu.bridge.adapter.ChatAdapter;

class TtsCompletionListener
        implements MediaPlayer.OnCompletionListener {
    final AudioPlayer voiceHelper;
    final ChatAdapter callback;

    TtsCompletionListener(AudioPlayer player, ChatAdapter adapter) {
        voiceHelper = player;
        callback = adapter;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        this.callback.onPlayStateChanged(this.voiceHelper.currentInfo, 3);
        if (!this.voiceHelper.playNext(this.voiceHelper.currentInfo)) {
            this.voiceHelper.releasePlayer();
            this.voiceHelper.finishPlaying();
        }
    }
}
