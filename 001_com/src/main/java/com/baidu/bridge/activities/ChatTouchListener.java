/*
 * Touch listener that, on any press or drag, dismisses the soft keyboard, the expression layout,
 * an open common-words dialog and the expression panels.
 */
package com.baidu.bridge.activities;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.bridge.utils.KeyboardUtils;

class ChatTouchListener implements View.OnTouchListener {
    final Chat chat;

    ChatTouchListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            KeyboardUtils.hideKeyboard(chat, chat.inputEdit);
            chat.expressionLayout.setVisibility(View.GONE);
            if (chat.commonWordsDialog != null && chat.commonWordsDialog.isShowing()) {
                chat.commonWordsDialog.cancel();
            }
            chat.hideExpressionPanels();
        }

        // Returning false leaves the event unconsumed, so the touched view still handles it, e.g.
        // for scrolling.
        return false;
    }
}
