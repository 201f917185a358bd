/*
 * Refreshes the status area for the current message and sizes the bottom bar to the title bar's
 * height; it needs laid-out views to read that height.
 */
package com.baidu.bridge.activities;

import android.widget.FrameLayout;

class MsgDetailsLayoutRunnable implements Runnable {
    final MsgDetailsActivity activity;

    MsgDetailsLayoutRunnable(MsgDetailsActivity msgDetailsActivity) {
        this.activity = msgDetailsActivity;
    }

    @Override
    public void run() {
        // dispose must hold an integer string, or parseInt throws.
        this.activity.setStatus(this.activity.bottomCenterText, this.activity.bottomRightTag, Integer.parseInt(this.activity.currentItem.dispose));
        FrameLayout.LayoutParams paramss = new FrameLayout.LayoutParams(-1, this.activity.titleLayout.getHeight());
        // 81 is Gravity.BOTTOM | CENTER_HORIZONTAL (80 | 1), which pins the bar at the bottom
        // centre.
        paramss.gravity = 81;
        this.activity.bottomView.setLayoutParams(paramss);
    }
}
