/*
 * Click listener that answers the detail screen's visitor through BrowseVisitorLogic, with false
 * as the last flag, only while BridgeApplication reports the app online; offline clicks do
 * nothing.
 */
package com.baidu.bridge.activities;

import android.view.View;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.logic.BrowseVisitorLogic;

class VisitorDetailChatStartListener implements View.OnClickListener {
    final VisitorDetailActivity activity;

    VisitorDetailChatStartListener(VisitorDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (BridgeApplication.isOnline()) {
            BrowseVisitorLogic.getInstance().answerVisitorById(activity.bid, activity.siteId, false);
        }
    }
}
