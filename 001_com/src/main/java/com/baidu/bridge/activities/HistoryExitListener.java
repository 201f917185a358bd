/*
 * Dialog callback for the chat history page. Cancel does nothing. Confirm sends message 4099,
 * deletes the stored messages of the page's friend, then closes the page with a left-to-right
 * slide.
 */
package com.baidu.bridge.activities;

import com.baidu.bridge.R;
import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.database.MessageDBUtil;
import com.baidu.bridge.logic.DialogCallback;

/**
 * 历史记录页对话框回调，确认后删除消息并退出
 */
class HistoryExitListener implements DialogCallback {
    final History history;

    HistoryExitListener(History history) {
        this.history = history;
    }

    @Override // com.baidu.bridge.logic.DialogCallback
    public void onCancel() {
    }

    @Override // com.baidu.bridge.logic.DialogCallback
    public void onConfirm() {
        MessageSender.getInstance().sendWhat(4099);
        MessageDBUtil.getInstance().deleteMessagesOf(this.history.friendId);
        this.history.finish();
        // Called right after finish, so the custom exit animation replaces the default transition.
        this.history.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }
}
