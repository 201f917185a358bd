/*
 * Shows the password clear button only when the password field gains focus with text in it.
 * Otherwise, including on focus loss, the button is hidden.
 */
package com.baidu.bridge.activities;

import android.text.TextUtils;
import android.view.View;

class LoginPasswordFocusListener implements View.OnFocusChangeListener {
    final LoginActivity activity;

    LoginPasswordFocusListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View v, boolean hasFocus) {
        // The decision uses the text present when focus changes; typing afterwards does not update
        // the button here.
        if (hasFocus) {
            if (TextUtils.isEmpty(this.activity.passwordEdit.getText().toString())) {
                this.activity.deletePasswordButton.setVisibility(View.GONE);
                return;
            } else {
                this.activity.deletePasswordButton.setVisibility(View.VISIBLE);
                return;
            }
        }
        this.activity.deletePasswordButton.setVisibility(View.GONE);
    }
}
