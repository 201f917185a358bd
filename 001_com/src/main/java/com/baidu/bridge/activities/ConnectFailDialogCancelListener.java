package com.baidu.bridge.activities;

import android.content.DialogInterface;

class ConnectFailDialogCancelListener implements DialogInterface.OnCancelListener {
    final Chat chat;

    ConnectFailDialogCancelListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Dismissing the dialog without a button also closes the chat.
        chat.finish();
    }
}
