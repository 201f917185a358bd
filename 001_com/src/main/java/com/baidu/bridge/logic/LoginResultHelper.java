package com.baidu.bridge.logic;

import android.app.Activity;

import com.baidu.bridge.msg.response.LoginResponse;

/**
 * 处理服务器返回的登录状态（328：新商桥用户，提示并引导到 okBtnUrl）
 */
public class LoginResultHelper {

    private static final LoginResultHelper instance = new LoginResultHelper();

    public static LoginResultHelper getInstance() {
        return instance;
    }

    public void handleResult(Activity activity, int statusCode, String statusMessage, Object statusData) {
        // statusData must be a LoginResponse: another type throws ClassCastException, null throws
        // at data.okBtnText. statusCode is not checked.
        LoginResponse data = (LoginResponse) statusData;
        DialogManager.getInstance().showUpgradeDialog(activity, data.okBtnText, statusMessage, data.okBtnUrl);
    }
}
