/*
 * Routes connection, login and badge messages to the main tab activity. The negative codes report
 * the login outcome, being kicked, network loss or return, connection failure and a new version.
 * Codes 48, 55 and 16391 show the communicate badge, 73 sets the message badge, and 773 refreshes
 * the unread count. Unknown codes are ignored.
 */
package com.baidu.bridge.activities;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.bridge.logic.LoginResultHelper;
import com.baidu.bridge.msg.response.LoginResponse;
import com.baidu.bridge.utils.AppUtils2;
import com.baidu.bridge.utils.Logger;

/**
 * Tab页面事件的Handler
 *
 */
class MainTabHandler extends Handler {
    final MainTabActivity activity;

    MainTabHandler(MainTabActivity activity) {
        this.activity = activity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        // Base handling runs first; Handler's own handleMessage does nothing.
        super.handleMessage(msg);
        switch (msg.what) {
            default:
                return;
            case -16777214:
                // arg1 of 2 means a disconnect. An arg2 of 1 calls disconnect(false); any other
                // arg2 calls disconnect(true).
                if (msg.arg1 == 2) {
                    if (msg.arg2 == 1) {
                        this.activity.disconnect(false);
                        return;
                    } else {
                        this.activity.disconnect(true);
                        return;
                    }
                } else if (msg.arg1 == 4) {
                    LoginResponse loginResponse = (LoginResponse) msg.obj;
                    LoginResultHelper.getInstance().handleResult(this.activity, loginResponse.status, loginResponse.msg, loginResponse);
                    return;
                } else {
                    String message2 = (String) msg.obj;
                    // Null or empty text falls back to a generic login-failed notice.
                    if (TextUtils.isEmpty(message2)) {
                        this.activity.notifyConnectError("登录失败");
                        return;
                    } else {
                        this.activity.notifyConnectError(message2);
                        return;
                    }
                }
            case -16777208:
                // The kicked-off notice is shown as a dialog only while the app is in the
                // foreground; in the background the activity just finishes. obj must be non-null,
                // because toString is called on it.
                if (!AppUtils2.isAppInBackground(this.activity)) {
                    Logger.d("MainTabActivity", "显示踢掉的对话框");
                    String message = msg.obj.toString();
                    this.activity.showAlertDialog(this.activity, message);
                    return;
                } else {
                    this.activity.finish();
                    return;
                }
            case -16777205:
                this.activity.notifyNetworkDisable();
                return;
            case -16777203:
                this.activity.notifyConnectError("连接失败");
                return;
            case -16777200:
                this.activity.notifyNetworkAvailable();
                return;
            case -16777199:
                // The settings fragment may not exist yet; in that case the new-version notice is
                // dropped.
                if (this.activity.setFragment != null) {
                    this.activity.setFragment.onNewVersion();
                    return;
                }
                return;
            // Reported to the user the same way as -16777203.
            case -16777198:
                Logger.e("", "通知UI连接有问题");
                this.activity.notifyConnectError("连接失败");
                return;
            case 48:
                Logger.d("", "show bottom hint");
                this.activity.showCommunicateBadge();
                return;
            case 55:
                Logger.d("", "show bottom hint");
                this.activity.showCommunicateBadge();
                return;
            case 73:
                // arg1 carries the unread count to display.
                int unreadCount = msg.arg1;
                this.activity.setMessageBadge(unreadCount);
                return;
            case 773:
                Logger.d("UPDATE_CONVERSATION", "未读消息清0");
                this.activity.refreshUnreadCount();
                return;
            case 16391:
                this.activity.showCommunicateBadge();
                return;
        }
    }
}
