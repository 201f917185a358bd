/*
 * Dialog callback for the system-message screen: cancelling does nothing, and confirming clears
 * stale conversation messages and then disables the screen's delete button.
 */
package com.baidu.bridge.activities;

import com.baidu.bridge.logic.ConversationLogic;
import com.baidu.bridge.logic.DialogCallback;

class ConversationCallback implements DialogCallback {
    final SystemMessage systemMessage;

    ConversationCallback(SystemMessage message) {
        systemMessage = message;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        ConversationLogic.getInstance().clearStaleMessages();
        systemMessage.setDeleteButtonEnabled(false);
    }
}
