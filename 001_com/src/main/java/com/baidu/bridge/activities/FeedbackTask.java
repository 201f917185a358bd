package com.baidu.bridge.activities;

import com.baidu.bridge.R;
import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.FeedBackEntity;
import com.baidu.bridge.request.RequestListener;
import com.baidu.bridge.request.Response2;
import com.baidu.bridge.requests.GetFeedBackRequest;
import com.baidu.bridge.utils.AppUtils2;

/**
 * 旧反馈页 Feedback 的提交: 与 FeedBackSubmitListener 一样经 GetFeedBackRequest 发给 web 服务器
 */
class FeedbackTask implements RequestListener {
    final Feedback activity;

    FeedbackTask(Feedback activity) {
        this.activity = activity;
    }

    /**
     * params[0] is the feedback text. A current user must be set, because its account is sent with
     * the entry.
     */
    void start(String[] params) {
        FeedBackEntity entity = new FeedBackEntity();
        entity.content = params[0];
        entity.deviceType = "0";
        entity.username = UserManager.getInstance().getUser().getAccount();
        new GetFeedBackRequest(entity).startRequest(this);
    }

    @Override
    public void onRequestComplete(Response2 response) {
        // The page closes only on success, so after a failure the text is still there to send
        // again.
        if (response != null && response.isSuccess()) {
            AppUtils2.toastResource(R.string.sendok);
            this.activity.finish();
        } else {
            AppUtils2.toastResource(R.string.sendfail);
        }
    }
}
