/*
 * Runnable that makes the Chat screen's expression container and its expression selector layout
 * visible together.
 */
package com.baidu.bridge.activities;

import android.view.View;

class ShowChatViewRunnable implements Runnable {
    final Chat chat;

    ShowChatViewRunnable(Chat chat) {
        this.chat = chat;
    }

    @Override
    public void run() {
        chat.expressionContainer.setVisibility(View.VISIBLE);
        chat.expressSelectLayout.setVisibility(View.VISIBLE);
    }
}
