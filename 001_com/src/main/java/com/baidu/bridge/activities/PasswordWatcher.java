package com.baidu.bridge.activities;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 登录界面密码输入框的监听器：有内容时显示“擦除”按钮
 *
 */
class PasswordWatcher implements TextWatcher {
    final LoginActivity activity;

    PasswordWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 8 is View.GONE and 0 is View.VISIBLE, so the clear button shows only while the field has
        // focus and holds text.
        this.activity.deletePasswordButton.setVisibility(TextUtils.isEmpty(s) || !this.activity.passwordEdit.hasFocus() ? 8 : 0);
    }
}
