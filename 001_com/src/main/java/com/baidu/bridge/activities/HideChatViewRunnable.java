/*
 * Runnable that hides the Chat screen's subtitle hint layout with GONE, so the layout takes no
 * space.
 */
package com.baidu.bridge.activities;

import android.view.View;

class HideChatViewRunnable implements Runnable {
    final Chat chat;

    HideChatViewRunnable(Chat chat) {
        this.chat = chat;
    }

    @Override
    public void run() {
        chat.subtitleHintLayout.setVisibility(View.GONE);
    }
}
