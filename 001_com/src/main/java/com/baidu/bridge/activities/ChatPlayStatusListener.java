/*
 * Accelerometer callback that only logs each reported playing state; it changes no Chat state and
 * triggers no playback.
 */
package com.baidu.bridge.activities;

import com.baidu.bridge.SensorProximity.SensorAccelerateListener;
import com.baidu.bridge.utils.Logger;

class ChatPlayStatusListener implements SensorAccelerateListener {
    final Chat chat;

    ChatPlayStatusListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public void onAccelerateChanged(final boolean playing) {
        Logger.debug("Chat", "onPlayStatusChnage " + playing);
    }
}
