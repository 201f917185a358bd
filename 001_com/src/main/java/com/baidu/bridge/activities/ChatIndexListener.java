/*
 * Proximity-sensor callback that hands each reported play mode straight to
 * Chat.onSensorPlayModeChanged without filtering or translating it.
 */
package com.baidu.bridge.activities;

import com.baidu.bridge.SensorProximity.SensorProximityCallback;

class ChatIndexListener implements SensorProximityCallback {
    final Chat chat;

    ChatIndexListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public void onProximityChanged(final int mode) {
        chat.onSensorPlayModeChanged(mode);
    }
}
