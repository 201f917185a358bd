/*
 * Closes the owning Chat activity whenever the dialog this listener is registered on gets
 * cancelled.
 */
package com.baidu.bridge.activities;

import android.content.DialogInterface;

class ChatCancelListener implements DialogInterface.OnCancelListener {
    final Chat chat;

    ChatCancelListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        chat.finish();
    }
}
