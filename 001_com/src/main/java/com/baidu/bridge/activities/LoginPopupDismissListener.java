/*
 * When the saved-account popup closes, the username clear button is shown or hidden by whether the
 * field has text. The drop-down image is then turned back to zero rotation.
 */
package com.baidu.bridge.activities;

import android.text.TextUtils;
import android.widget.PopupWindow;
import android.view.View;

class LoginPopupDismissListener implements PopupWindow.OnDismissListener {
    final LoginActivity activity;

    LoginPopupDismissListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override // android.widget.PopupWindow.OnDismissListener
    public void onDismiss() {
        if (TextUtils.isEmpty(this.activity.usernameEdit.getText().toString())) {
            this.activity.deleteUsernameButton.setVisibility(View.GONE);
        } else {
            this.activity.deleteUsernameButton.setVisibility(View.VISIBLE);
        }
        // The pivot is one third of the width and half the height, the same values used when the
        // popup opens. The image therefore turns back around the same point.
        this.activity.moreUserImage.setPivotX(this.activity.moreUserImage.getWidth() / 3);
        this.activity.moreUserImage.setPivotY(this.activity.moreUserImage.getHeight() / 2);
        this.activity.moreUserImage.setRotation(0.0f);
    }
}
