/*
 * Once the MediaPlayer signals that it has prepared, calls notifyPrePlay on the list adapter;
 * nothing else happens on this event.
 */
package com.baidu.bridge.utils;

import android.media.MediaPlayer;

import com.baidu.bridge.adapter.ChatListViewAdapter;

class TtsPreparedListener
        implements MediaPlayer.OnPreparedListener {
    final AudioPlayer voiceHelper;
    final ChatListViewAdapter callback;

    TtsPreparedListener(AudioPlayer player, ChatListViewAdapter adapter) {
        voiceHelper = player;
        callback = adapter;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        this.callback.notifyPrePlay();
    }
}
