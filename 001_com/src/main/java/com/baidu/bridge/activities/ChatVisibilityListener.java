/*
 * Headset state callback that hides the play-mode view when mode is 1 and, for any other mode,
 * calls updatePlayModeIcon(true) only while audio is playing.
 */
package com.baidu.bridge.activities;

import android.view.View;

import com.baidu.bridge.receiver.HeadsetListener;
import com.baidu.bridge.utils.AudioPlayer;

class ChatVisibilityListener implements HeadsetListener {
    final Chat chat;

    ChatVisibilityListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public void onStateChanged(int mode) {
        if (mode == 1) {
            chat.playModeView.setVisibility(View.GONE);
        } else {
            if (AudioPlayer.getInstance().isPlaying()) {
                chat.updatePlayModeIcon(true);
            }
        }
    }

}
