/*
 * Scrolls the login screen to the bottom and, when the stored view is the password field, gives
 * that field focus.
 */
package com.baidu.bridge.activities;

import android.view.View;

class LoginFocusRunnable implements Runnable {
    final LoginActivity activity;
    final View targetView;

    LoginFocusRunnable(LoginActivity activity, View view) {
        this.activity = activity;
        this.targetView = view;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.scrollView.fullScroll(View.FOCUS_DOWN);
        // This is an identity comparison, so only that exact password field instance triggers the
        // focus request.
        if (this.targetView == this.activity.passwordEdit) {
            this.activity.passwordEdit.requestFocus();
        }
    }
}
