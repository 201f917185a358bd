/*
 * Handles the delete button on one row of the saved-account drop-down: it closes the popup, then
 * removes that row's account through the adapter.
 */
package com.baidu.bridge.activities;

import android.view.View;

/**
 * 历史用户下拉框删除按钮的点击监听器
 *
 */
class AccountDeleteClickListener implements View.OnClickListener {
    final AccountAdapter adapter;
    /**
     * Captured when the row is bound, so each listener always deletes one fixed account.
     */
    final String account;

    AccountDeleteClickListener(AccountAdapter adapter, String account) {
        this.adapter = adapter;
        this.account = account;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.adapter.activity.accountPopup.dismiss();
        this.adapter.removeAccount(this.account);
    }
}
