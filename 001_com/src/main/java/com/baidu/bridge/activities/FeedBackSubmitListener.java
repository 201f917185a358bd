/*
 * Validates and sends the feedback text from the about-or-feedback screen. A click checks the
 * network, then that the input is non-empty, then that it is at most 500 characters, showing a
 * toast and stopping at the first failure. Otherwise it locks the input, marks the button as
 * submitting, builds a feedback entity and starts the request. The response goes to a
 * FeedbackResponseListener that holds this listener.
 */
package com.baidu.bridge.activities;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.baidu.bridge.R;
import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.FeedBackEntity;
import com.baidu.bridge.requests.GetFeedBackRequest;
import com.baidu.bridge.utils.NetworkUtil2;
import com.baidu.bridge.utils.ResourceUtil;

/**
 * 提交反馈按钮点击监听器
 */
class FeedBackSubmitListener implements View.OnClickListener {
    final AboutOrFeedBackActivity activity;
    final Context context;

    FeedBackSubmitListener(AboutOrFeedBackActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View arg0) {
        if (!NetworkUtil2.isLoggedInNetwork()) {
            Toast.makeText(this.context, "当前网络不可用，请检查您的网络设置", Toast.LENGTH_SHORT).show();
        } else if ("".equals(this.activity.inputView.getText().toString())) {
            Toast.makeText(this.context, ResourceUtil.getString(R.string.msgtofeedback), Toast.LENGTH_SHORT).show();
        } else if (this.activity.inputView.getText().toString().length() > 500) {
            Toast.makeText(this.context, ResourceUtil.getString(R.string.charchecktofeedback), Toast.LENGTH_SHORT).show();
        } else {
            this.activity.hideKeyboard();
            this.activity.feedbackLayout.setBackgroundResource(R.drawable.feedback_pressed_shape);
            this.activity.submitButton.setText("提交中...");
            // The feedback layout and the input are disabled here, and nothing in this method
            // re-enables them; restoring them is left to the response path.
            this.activity.feedbackLayout.setEnabled(false);
            this.activity.inputView.setEnabled(false);
            FeedBackEntity entity = new FeedBackEntity();
            entity.content = this.activity.inputView.getText().toString();
            entity.deviceType = "0";
            entity.username = UserManager.getInstance().getUser().getAccount();
            new GetFeedBackRequest(entity).startRequest(new FeedbackResponseListener(this));
        }
    }
}
