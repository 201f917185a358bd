/*
 * Turns login result messages into UI on the login screen. Every handled code first resets the
 * login button with that same code. On success it then opens the main tabs; the failure codes show
 * a toast. Code -16777214 is split three ways: no network, a structured login response, or a plain
 * text error.
 */
package com.baidu.bridge.activities;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.bridge.logic.LoginResultHelper;
import com.baidu.bridge.msg.response.LoginResponse;
import com.baidu.bridge.utils.NetworkUtil2;

class LoginHandler extends Handler {
    final LoginActivity activity;

    LoginHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Success code: the button is reset, then the main tab screen opens.
            case -16777215:
                this.activity.resetLoginButton(-16777215);
                this.activity.goToMainTab();
                return;
            case -16777214:
                this.activity.resetLoginButton(-16777214);
                // The network check comes first. When offline, the message content is ignored and
                // only the network toast shows.
                if (!NetworkUtil2.isLoggedInNetwork()) {
                    Toast toast = Toast.makeText(this.activity, "当前网络不可用，请检查您的网络设置", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                } else if (msg.arg1 == 4) {
                    LoginResponse loginResponse = (LoginResponse) msg.obj;
                    LoginResultHelper.getInstance().handleResult(this.activity, loginResponse.status, loginResponse.msg, loginResponse);
                    return;
                } else {
                    String message2 = (String) msg.obj;
                    // A message equal to the fixed prefix becomes empty, so the toast shows the
                    // prefix once rather than twice.
                    if ("登录失败".equals(message2)) {
                        message2 = "";
                    }
                    Toast toast2 = Toast.makeText(this.activity, "登录失败 " + message2, Toast.LENGTH_LONG);
                    toast2.show();
                    return;
                }
            case -16777205:
                this.activity.resetLoginButton(-16777205);
                Toast toast3 = Toast.makeText(this.activity, "网络异常", Toast.LENGTH_LONG);
                toast3.show();
                return;
            case -16777203:
                this.activity.resetLoginButton(-16777203);
                Toast toast4 = Toast.makeText(this.activity, "登陆超时", Toast.LENGTH_LONG);
                toast4.show();
                return;
            case -16777198:
                this.activity.resetLoginButton(-16777198);
                Toast toast5 = Toast.makeText(this.activity, "网络异常", Toast.LENGTH_LONG);
                toast5.show();
                return;
            // Any other code is ignored, and the login button is left unchanged.
            default:
                return;
        }
    }
}
