package com.baidu.bridge.activities;

import android.content.DialogInterface;

class ConnectFailCancelClickListener implements DialogInterface.OnClickListener {
    final Chat chat;

    ConnectFailCancelClickListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cancel button closes the chat screen.
        chat.finish();
    }
}
