/*
 * Click handler that forwards a click to the title bar's right image through performClick, so both
 * views run the same action.
 */
package com.baidu.bridge.activities;

import android.view.View;

class MsgDetailsRightImgClickListener implements View.OnClickListener {
    final MsgDetailsActivity activity;

    MsgDetailsRightImgClickListener(MsgDetailsActivity msgDetailsActivity) {
        this.activity = msgDetailsActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.titleLayout.getMsgTitleRightImg().performClick();
    }
}
