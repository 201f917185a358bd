/*
 * Handles the outcome of a feedback submission request. A null or failed response re-enables the
 * submit button, feedback layout and input view, restores the button's background and label, and
 * shows the server's status text or a fallback message. A successful response shows a confirmation
 * and finishes the activity. All UI access goes through the activity and context held by the
 * FeedBackSubmitListener passed in.
 */
package com.baidu.bridge.activities;

import android.content.Context;
import android.widget.Toast;

import com.baidu.bridge.R;
import com.baidu.bridge.request.RequestListener;
import com.baidu.bridge.request.Response2;
import com.baidu.bridge.requests.GetFeedBackRequest;
import com.baidu.bridge.utils.ResourceUtil;

class FeedbackResponseListener implements RequestListener {
    /**
     * Source of the activity whose views are reset and of the context used for toasts; set once in
     * the constructor.
     */
    final FeedBackSubmitListener feedbackActivity;

    FeedbackResponseListener(FeedBackSubmitListener feedBackSubmitListener) {
        this.feedbackActivity = feedBackSubmitListener;
    }

    @Override
    public void onRequestComplete(Response2 response) {
        String string = null;
        // A null response is handled like a failure, so the form is unlocked for another attempt.
        if (response == null || !response.isSuccess()) {
            this.feedbackActivity.activity.submitButton.setBackgroundResource(R.drawable.default_shape_feedback);
            this.feedbackActivity.activity.submitButton.setEnabled(true);
            this.feedbackActivity.activity.feedbackLayout.setEnabled(true);
            this.feedbackActivity.activity.inputView.setEnabled(true);
            this.feedbackActivity.activity.submitButton.setText("提交");
            Context context = this.feedbackActivity.context;
            // The status text replaces the generic message only when a response exists and its
            // status info is non-null.
            if (response != null && response.getStatusInfo() != null) {
                string = response.getStatusInfo();
            } else {
                string = "提交失败";
            }
            Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only reached on success; a successful response that is not a GetFeedBackResponse would
        // throw ClassCastException here.
        GetFeedBackRequest.GetFeedBackResponse getFeedBackResponse = (GetFeedBackRequest.GetFeedBackResponse) response;
        if (getFeedBackResponse.isSuccess()) {
            Toast.makeText(this.feedbackActivity.context, ResourceUtil.getString(R.string.sendok), Toast.LENGTH_SHORT).show();
            this.feedbackActivity.activity.finish();
            return;
        }
        String retdesc = getFeedBackResponse.getRetdesc();
        if (retdesc == null || "".equals(retdesc)) {
            Toast.makeText(this.feedbackActivity.context, ResourceUtil.getString(R.string.sendfail), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.feedbackActivity.context, retdesc, Toast.LENGTH_SHORT).show();
        }
        this.feedbackActivity.activity.submitButton.setBackgroundResource(R.drawable.default_shape_feedback);
        this.feedbackActivity.activity.submitButton.setEnabled(true);
        this.feedbackActivity.activity.feedbackLayout.setEnabled(true);
        this.feedbackActivity.activity.inputView.setEnabled(true);
        this.feedbackActivity.activity.submitButton.setText("提交");
    }
}
