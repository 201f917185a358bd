/*
 * Key listener that never consumes a key: returning false lets every key event reach the view's
 * default handling.
 */
package com.baidu.bridge.activities;

import android.view.KeyEvent;
import android.view.View;

class ChatKeyListener implements View.OnKeyListener {
    final Chat chat;

    ChatKeyListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
