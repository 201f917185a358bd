/*
 * Watches a feedback text field and updates the form as the text changes. Built with a Feedback
 * page, it enables the submit button only while text is present. Built with an
 * AboutOrFeedBackActivity, it switches the field background and shows how far the text runs past
 * 500 characters.
 */
package com.baidu.bridge.activities;

import android.text.Editable;
import android.text.TextWatcher;

import com.baidu.bridge.R;

class FeedbackTextWatcher implements TextWatcher {
    /**
     * Captured in beforeTextChanged and read in afterTextChanged, which TextWatcher calls later
     * for the same edit.
     */
    private CharSequence s;
    final AboutOrFeedBackActivity activity;
    Feedback feedback;

    FeedbackTextWatcher(AboutOrFeedBackActivity activity) {
        this.activity = activity;
    }

    /** 旧反馈页 Feedback: 有内容时才可提交 */
    FeedbackTextWatcher(Feedback feedback) {
        this.activity = null;
        this.feedback = feedback;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        int number = 0;
        // Feedback mode returns here, before activity is touched, because activity is null in that
        // mode.
        if (feedback != null) {
            feedback.submitButton.setEnabled(s.length() != number);
            return;
        }
        if (s.length() == number) {
            activity.feedbackLayout.setBackgroundResource(R.drawable.feedback_pressed_shape);
        } else if (s.length() >= 500) {
            activity.feedbackLayout.setBackgroundResource(R.drawable.feedback_pressed_shape);
            // For 520 characters the counter shows 20; at exactly 500 it is cleared.
            if (s.length() - 500 > 0) {
                activity.counterView.setText(String.valueOf(s.length() - 500));
            } else {
                activity.counterView.setText("");
            }
        } else {
            activity.feedbackLayout.setBackgroundResource(R.drawable.default_shape_feedback);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        this.s = s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
