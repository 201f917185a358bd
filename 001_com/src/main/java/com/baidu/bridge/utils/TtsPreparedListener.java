package com.baidu.bridge.utils;

import android.media.MediaPlayer;

import com.baidu.bridge.adapter.ChatAdapter;

class TtsPreparedListener
        implements MediaPlayer.OnPreparedListener {
    final AudioPlayer voiceHelper;
    final ChatAdapter callback;

    TtsPreparedListener(AudioPlayer player, ChatAdapter adapter) {
        voiceHelper = player;
        callback = adapter;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        this.callback.onPlayPrepared();
    }
}
