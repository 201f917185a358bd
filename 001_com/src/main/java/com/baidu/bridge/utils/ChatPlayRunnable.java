/*
 * Wraps one AudioPlayer.play call, with its chat message and list adapter, so that it can be
 * posted to a handler or executor and run later on that thread.
 */
package com.baidu.bridge.utils;

import com.baidu.bridge.adapter.ChatListViewAdapter;
import com.baidu.bridge.entity.ChatInformation;

class ChatPlayRunnable implements Runnable {
    final AudioPlayer voiceHelper;
    final ChatInformation chatInformation;
    final ChatListViewAdapter callback;

    ChatPlayRunnable(AudioPlayer player, ChatInformation information, ChatListViewAdapter adapter) {
        voiceHelper = player;
        chatInformation = information;
        callback = adapter;
    }

    @Override
    public void run() {
        this.voiceHelper.play(this.chatInformation, this.callback);
    }
}
