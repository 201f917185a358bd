/*
 * Click listener whose every click calls joinQqGroup on the owning AboutOrFeedBackActivity,
 * passing an empty string.
 */
package com.baidu.bridge.activities;

import android.view.View;

class AboutOrFeedBackClickListener implements View.OnClickListener {
    final AboutOrFeedBackActivity activity;

    AboutOrFeedBackClickListener(AboutOrFeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.joinQqGroup("");
    }
}
