/*
 * Callback behind the login-timeout dialog: confirm logs out, finishes the current activity and
 * starts LoginActivity, reading BaseActivity's current activity again at each step; cancel does
 * nothing.
 */
package com.baidu.bridge.logic;

import android.content.Intent;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.activities.LoginActivity;

class LoginRedirectDialogCallback implements DialogCallback {
    final DialogManager dialogManager;

    LoginRedirectDialogCallback(DialogManager dialogManager) {
        this.dialogManager = dialogManager;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        LoginLogic.getInstance().logout();
        BaseActivity.getCurrentActivity().finish();
        Intent intent = new Intent(BaseActivity.getCurrentActivity(), LoginActivity.class);
        BaseActivity.getCurrentActivity().startActivity(intent);
    }
}
