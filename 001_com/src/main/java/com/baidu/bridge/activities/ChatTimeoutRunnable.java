/*
 * When run, switches the chat screen's subtitle hint into a connection-timeout state, with its
 * message, a light red background and the no-network icon, and then opens the chat's
 * connect-failure dialog.
 */
package com.baidu.bridge.activities;

import com.baidu.bridge.R;

class ChatTimeoutRunnable implements Runnable {
    final Chat chat;
    ChatTimeoutRunnable(Chat chat) { this.chat = chat; }

    @Override
    public void run() {
        chat.hintText.setText("连接超时，请重试");
        chat.subtitleHintLayout.setBackgroundColor(0xFFFFE3E3);
        chat.hintIcon.setImageResource(R.drawable.rigel_icon_no_network);
        chat.showConnectFailDialog();
    }
}
