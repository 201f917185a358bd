/*
 * Drives press-to-talk on the send-voice button: a press holds the wake lock and schedules
 * ChatVoiceInitTask after 300 ms, a drag switches the hint between send and drop, and release
 * tells the hint view whether to send before finishing. Chat's pendingRunnable and voiceSlideStart
 * carry state between these touch events and the init task, so their order matters.
 */
package com.baidu.bridge.activities;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.bridge.R;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.widget.RecordStatus;
import com.baidu.bridge.widget.VoiceState;

class ChatVoiceTouchListener implements View.OnTouchListener {
    final Chat chat;

    ChatVoiceTouchListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() != R.id.chatSendVoiceButton) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) { // 放开按钮
            if (chat.wakeLock != null && chat.wakeLock.isHeld()) {
                chat.wakeLock.release();
            }
            // Removing the pending task means a press shorter than 300 ms never starts
            // recognition.
            chat.handler.removeCallbacks(chat.pendingRunnable);
            chat.pendingRunnable = null;
            // An upward drag of more than 100 px from the press point cancels sending; e.g. press
            // at y=500 and release at y=380 gives 120, so the recording is not sent.
            if (chat.voiceSlideStart - event.getY() > 100) {
                chat.voiceHintView.setReleaseSending(false);
            } else {
                chat.voiceHintView.setReleaseSending(true);
            }
            chat.voiceHintView.finishSpeaking();
            chat.sendVoiceButton.setText(R.string.pressed_speak);
            chat.sendVoiceButton.setBackgroundResource(R.drawable.chat_voice_normal_bg);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) { // 按下按钮时
            chat.sendVoiceButton.setBackgroundResource(R.drawable.chat_voice_pressed_bg);
            if (chat.wakeLock != null && !chat.wakeLock.isHeld()) {
                chat.wakeLock.acquire();
            }
            chat.voiceSlideStart = event.getY(); // 初始坐标
            // Any recognition still running is stopped before a new one is scheduled.
            chat.voiceHintView.getRecognitionClient().stopVoiceRecognition();
            // The null check keeps repeated down events from queuing a second start task.
            if (chat.pendingRunnable == null) {
                chat.pendingRunnable = new ChatVoiceInitTask(this);
                chat.handler.postDelayed(chat.pendingRunnable, 300);
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) { // 拖动时改变状态
            // Drag feedback applies only once recording has started; earlier moves are ignored,
            // using the same 100 px threshold as release.
            if (chat.voiceHintView.getRecordStatus() == RecordStatus.RECORDING) {
                Logger.debug("Chat", "lastY:" + chat.voiceSlideStart + " eventY:" + event.getY());
                if (chat.voiceSlideStart - event.getY() > 100) {
                    chat.voiceHintView.applyState(VoiceState.RELEASE_DROP);
                } else {
                    chat.voiceHintView.applyState(VoiceState.RELEASE_SEND);
                }
            }
        }
        return false;
    }
}
