/*
 * Click handler that finishes the sound modification activity when its close view is tapped.
 */
package com.baidu.bridge.activities;

import android.view.View;

class SoundModifyCloseClickListener implements View.OnClickListener {
    final SoundModifyActivity activity;

    SoundModifyCloseClickListener(SoundModifyActivity soundModifyActivity) {
        this.activity = soundModifyActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
