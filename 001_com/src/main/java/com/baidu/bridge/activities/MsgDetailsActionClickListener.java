/*
 * Click handler that closes the message details screen by calling the activity's finishWithResult.
 */
package com.baidu.bridge.activities;

import android.view.View;

class MsgDetailsActionClickListener implements View.OnClickListener {
    final MsgDetailsActivity activity;

    MsgDetailsActionClickListener(MsgDetailsActivity msgDetailsActivity) {
        this.activity = msgDetailsActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finishWithResult();
    }
}
