/*
 * Shows the username clear button only while the username field has focus and holds text. Losing
 * focus always hides it.
 */
package com.baidu.bridge.activities;

import android.text.TextUtils;
import android.view.View;

/**
 * 登录界面的焦点改变监听器，用于处理输入框内“擦除”按钮的显示与隐藏
 *
 */
class LoginAccountFocusListener implements View.OnFocusChangeListener {
    final LoginActivity activity;

    LoginAccountFocusListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View v, boolean hasFocus) {
        // The field's text is checked at the moment focus arrives. With empty text the button
        // stays hidden, since there is nothing to erase.
        if (hasFocus) {
            if (TextUtils.isEmpty(this.activity.usernameEdit.getText().toString())) {
                this.activity.deleteUsernameButton.setVisibility(View.GONE);
                return;
            } else {
                this.activity.deleteUsernameButton.setVisibility(View.VISIBLE);
                return;
            }
        }
        this.activity.deleteUsernameButton.setVisibility(View.GONE);
    }
}
