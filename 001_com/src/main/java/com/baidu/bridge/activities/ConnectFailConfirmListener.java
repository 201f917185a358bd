package com.baidu.bridge.activities;

import android.content.DialogInterface;

class ConnectFailConfirmListener implements DialogInterface.OnClickListener {
    final Chat chat;

    ConnectFailConfirmListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Retries with a new temporary session request, and the chat stays open.
        chat.sendTempSessionRequest();
    }
}
