package com.baidu.bridge.activities;

import com.baidu.bridge.MotionCallback;
import com.baidu.bridge.utils.Logger;

class ChatPlayStatusListener implements MotionCallback {
    final Chat chat;

    ChatPlayStatusListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public void onPlayStatusChanged(final boolean playing) {
        Logger.debug("Chat", "onPlayStatusChnage " + playing);
    }
}
