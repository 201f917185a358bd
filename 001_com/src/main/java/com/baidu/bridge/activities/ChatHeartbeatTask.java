/*
 * Timer task that, on each scheduled run, sends message code 56 through the MessageSender
 * singleton.
 */
package com.baidu.bridge.activities;

import java.util.TimerTask;

import com.baidu.bridge.bus.MessageSender;

class ChatHeartbeatTask extends TimerTask {
    final Chat chat;

    ChatHeartbeatTask(Chat chat) {
        this.chat = chat;
    }

    @Override
    public void run() {
        MessageSender.getInstance().sendWhat(56);
    }
}
