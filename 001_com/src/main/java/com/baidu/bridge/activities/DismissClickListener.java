/*
 * Click listener that closes the Chat screen's common-words dialog on every click.
 */
package com.baidu.bridge.activities;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final Chat chat;

    DismissClickListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public void onClick(View v) {
        chat.commonWordsDialog.dismiss();
    }
}
