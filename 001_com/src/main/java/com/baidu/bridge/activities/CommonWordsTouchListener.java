/*
 * Touch listener that closes the Chat common-words dialog when the user touches above its content:
 * on release above a fixed y threshold, or on press above the top of the common_words_layout view.
 */
package com.baidu.bridge.activities;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.bridge.R;

class CommonWordsTouchListener implements View.OnTouchListener {
    final int     dismissY;
    final Chat chat;

    CommonWordsTouchListener(Chat chat, int dismissY) {
        this.chat = chat;
        this.dismissY = dismissY;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP && y < dismissY) {
            chat.commonWordsDialog.dismiss();
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View layout = chat.commonWordsDialog.getWindow().findViewById(
                R.id.common_words_layout);
            if (y < layout.getTop()) {
                chat.commonWordsDialog.dismiss();
            }
        }
        // Returning true consumes every event, so the touched view gets no further handling.
        return true;
    }
}
