/*
 * Reacts to any focus change, gained or lost, by hiding the soft keyboard and collapsing the
 * expression panel if it is currently shown.
 */
package com.baidu.bridge.activities;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.baidu.bridge.utils.Logger;

class ChatFocusListener implements View.OnFocusChangeListener {
    final Chat chat;

    ChatFocusListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Logger.debug("Chat", "afterTextChanged::v:" + v + ":hasFocus:" + hasFocus);
        InputMethodManager imm = (InputMethodManager) chat.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Refreshes the static Chat.windowToken from the input field before the hide call uses it.
        Chat.windowToken = chat.inputEdit.getWindowToken();
        // The isActive() check skips the hide call when no input method is active.
        if (chat.inputEdit.isFocusable() && imm.isActive()) {
            imm.hideSoftInputFromWindow(Chat.windowToken, 0); // 隐藏键盘
        }
        if (chat.expressionContainer != null && chat.expressionContainer.isShown()) {
            chat.expressionContainer.setVisibility(View.GONE);
            chat.hideExpressionPanels();
        }
    }
}
