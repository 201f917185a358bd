/*
 * Click handler that only finishes the voice selection activity it was built for.
 */
package com.baidu.bridge.activities;

import android.view.View;

class SelectVoiceCloseClickListener implements View.OnClickListener {
    final SelectVoiceActivity activity;

    SelectVoiceCloseClickListener(SelectVoiceActivity selectVoiceActivity) {
        this.activity = selectVoiceActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
