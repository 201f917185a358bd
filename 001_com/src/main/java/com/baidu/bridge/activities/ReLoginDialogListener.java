/*
 * Handles a dialog button: confirming closes all activities through BaseActivity, then starts the
 * login screen from the main tab activity with an added intent flag.
 */
package com.baidu.bridge.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.bridge.BaseActivity;

/**
 * 对话框确认后重新进入登录界面的监听器
 *
 */
class ReLoginDialogListener implements DialogInterface.OnClickListener {
    final MainTabActivity activity;

    ReLoginDialogListener(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        BaseActivity.finishAllActivities();
        // The login intent is built after finishAllActivities has run, with the main tab activity
        // as its context.
        Intent intent = new Intent(this.activity, LoginActivity.class);
        intent.addFlags(67108864);
        this.activity.startActivity(intent);
    }
}
