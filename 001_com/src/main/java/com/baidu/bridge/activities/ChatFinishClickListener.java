/*
 * Dialog button handler that finishes the Chat activity with its default transition, whichever
 * button was pressed.
 */
package com.baidu.bridge.activities;

import android.content.DialogInterface;

class ChatFinishClickListener implements DialogInterface.OnClickListener {
    final Chat chat;

    ChatFinishClickListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        chat.finish();
    }
}
