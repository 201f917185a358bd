package com.baidu.bridge.activities;

import com.baidu.bridge.StateCallback;

class ChatIndexListener implements StateCallback {
    final Chat chat;

    ChatIndexListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public void onModeChanged(final int mode) {
        chat.onSensorPlayModeChanged(mode);
    }
}
