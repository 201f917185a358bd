/*
 * Delayed task posted by the voice listener that ends the chat's voice recording after the
 * unrecognized hint has been on screen for its delay.
 */
package com.baidu.bridge.activities;

class ChatVoiceRetryRunnable implements Runnable {
    final ChatVoiceListener listener;
    ChatVoiceRetryRunnable(ChatVoiceListener listener) { this.listener = listener; }

    @Override
    public void run() {
        listener.chat.finishVoiceRecord();
    }
}
