/*
 * Opens the saved-account popup below the username row. If it is showing, both clear buttons are
 * hidden and the drop-down image is turned 180 degrees.
 */
package com.baidu.bridge.activities;

import android.view.View;

import com.baidu.bridge.utils.DensityUtil;

/**
 * 历史用户选择下拉控件显示
 *
 */
class LoginPopupShowRunnable implements Runnable {
    final LoginActivity activity;

    LoginPopupShowRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public void run() {
        // The popup is shifted left by one dip converted to pixels, with no vertical offset.
        this.activity.accountPopup.showAsDropDown(this.activity.userNameLayout, 0 - DensityUtil.dipToPx(this.activity, 1), 0);
        // The buttons and image are changed only if the popup actually appeared.
        if (this.activity.accountPopup.isShowing()) {
            this.activity.deleteUsernameButton.setVisibility(View.GONE);
            this.activity.deletePasswordButton.setVisibility(View.GONE);
            this.activity.moreUserImage.setPivotX(this.activity.moreUserImage.getWidth() / 3);
            this.activity.moreUserImage.setPivotY(this.activity.moreUserImage.getHeight() / 2);
            this.activity.moreUserImage.setRotation(180.0f);
        }
    }
}
