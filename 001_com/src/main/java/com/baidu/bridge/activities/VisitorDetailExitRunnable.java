/*
 * Delayed task that reaches the chat through the voice init task's touch listener and ends the
 * voice recording.
 */
package com.baidu.bridge.activities;

class VisitorDetailExitRunnable implements Runnable {
    final ChatVoiceInitTask host;
    VisitorDetailExitRunnable(ChatVoiceInitTask host) { this.host = host; }

    @Override
    public void run() {
        host.touchListener.chat.finishVoiceRecord();
    }
}
