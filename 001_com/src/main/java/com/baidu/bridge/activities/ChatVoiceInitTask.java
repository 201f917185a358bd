/*
 * Delayed step of press-to-talk, posted 300 ms after the press by ChatVoiceTouchListener: it
 * prepares audio for recording, starts recognition and shows the hint layout in either the
 * release-to-send or the init-error state.
 */
package com.baidu.bridge.activities;

import android.util.Log;
import android.view.View;

import com.baidu.bridge.R;
import com.baidu.bridge.utils.AudioPlayer;
import com.baidu.bridge.widget.VoiceState;

class ChatVoiceInitTask implements Runnable {
    final ChatVoiceTouchListener touchListener;

    ChatVoiceInitTask(ChatVoiceTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void run() {
        // Clears the pending slot first so the touch listener can post a new task on the next
        // press.
        touchListener.chat.pendingRunnable = null;
        touchListener.chat.sendVoiceButton.setText(R.string.release_send);
        AudioPlayer.getInstance().prepareForRecord();
        int code = touchListener.chat.voiceHintView.startRecognition();
        Log.i("Chat", "inti void code:" + code);
        touchListener.chat.voiceHintLayout.setVisibility(View.VISIBLE);
        if (code != 0) { // 初始化引擎出错
            // On a nonzero code the slide origin is reset to -1 and a VisitorDetailExitRunnable is
            // posted to run 1000 ms later.
            touchListener.chat.voiceSlideStart = -1f;
            touchListener.chat.voiceHintView.applyState(VoiceState.ERROR_INIT);
            touchListener.chat.handler.postDelayed(new VisitorDetailExitRunnable(this), 1000);
        } else { // 初始化引擎成功
            touchListener.chat.voiceHintView.applyState(VoiceState.RELEASE_SEND);
        }
    }
}
