/*
 * Back handler for the about/feedback screen. On the feedback page it hides the keyboard and, if
 * text was typed, submits it through the activity's submit listener. In every other case it just
 * closes the activity.
 */
package com.baidu.bridge.activities;

import android.view.View;

class FeedbackClickListener implements View.OnClickListener {
    final AboutOrFeedBackActivity activity;

    FeedbackClickListener(AboutOrFeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if ("feedback".equals(activity.pageType)) {
            activity.hideKeyboard();
            if (!"".equals(activity.inputView.getText().toString())) {
                // The submit listener is given null as its view.
                activity.submitListener.onClick(null);
            } else {
                activity.finish();
            }
        } else {
            activity.finish();
        }
    }
}
