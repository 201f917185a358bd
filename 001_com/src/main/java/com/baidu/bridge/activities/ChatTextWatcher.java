/*
 * Watches the chat input text: it switches input mode when not in text mode, sets the input mode
 * by whether text is present, and warns when input nears the length limit.
 */
package com.baidu.bridge.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.baidu.bridge.R;
import com.baidu.bridge.utils.AppUtils2;
import com.baidu.bridge.utils.StringUtils;

class ChatTextWatcher implements TextWatcher {
    final Chat chat;

    ChatTextWatcher(Chat chat) {
        this.chat = chat;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!chat.isTextMode) {
            chat.toggleInputMode();
        }
        // Non-empty text passes true to setInputMode and empty text passes false, e.g. deleting
        // the last character passes false.
        if (StringUtils.isNotEmpty(s.toString())) {
            chat.setInputMode(true);
        } else {
            chat.setInputMode(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
        // start + after is the end offset of the new text; e.g. inserting 5 characters at 996
        // gives 1001, so the toast shows, but the edit itself is not blocked.
        if (start + after >= 1000) {
            AppUtils2
                    .toastResource(R.string.chat_text_length_beyond);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }
}
