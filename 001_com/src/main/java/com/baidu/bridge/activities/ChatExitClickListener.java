/*
 * Dialog button handler that finishes the Chat activity and plays a slide-out animation, whichever
 * button was pressed.
 */
package com.baidu.bridge.activities;

import android.content.DialogInterface;

import com.baidu.bridge.R;

class ChatExitClickListener implements DialogInterface.OnClickListener {
    final Chat chat;

    ChatExitClickListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        chat.finish();
        // Called right after finish() so this animation pair replaces the default exit transition.
        chat.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
