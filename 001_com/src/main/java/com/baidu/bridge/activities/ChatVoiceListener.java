/*
 * Receives voice recorder callbacks for a chat. A recording with a positive duration is sent as a
 * voice message and recording ends. A zero or negative duration shows the unrecognized state, and
 * recording ends one second later.
 */
package com.baidu.bridge.activities;

import com.baidu.bridge.utils.StatHelper2;
import com.baidu.bridge.widget.VoiceCallback;
import com.baidu.bridge.widget.VoiceState;

/**
 * recoder call back
 *
 */
class ChatVoiceListener implements VoiceCallback {
    final Chat chat;

    ChatVoiceListener(Chat chat) { this.chat = chat; }

    @Override
    public void onStop() {
        chat.finishVoiceRecord();
    }

    @Override
    public void onResult(String path, String result, int duration) {
        if(duration>0){
            chat.sendVoiceMessage(path, result, duration, chat.isVisitor);
            chat.finishVoiceRecord();
            StatHelper2.onCustomEvent("voice_send");
        }else{
            chat.voiceHintView.applyState(VoiceState.UNRECONGNIZING);
            chat.handler.postDelayed(new ChatVoiceRetryRunnable(this), 1000);
        }
    }
}
