/*
 * Opens a chat with the visitor shown on the detail screen, answering the visitor first when
 * needed.
 */
package com.baidu.bridge.activities;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.R;
import com.baidu.bridge.logic.BrowseVisitorLogic;

class VisitorDetailChatClickListener implements View.OnClickListener {
    final VisitorDetailActivity activity;

    VisitorDetailChatClickListener(VisitorDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        boolean isInviting = BrowseVisitorLogic.getInstance().isInviting(activity.bid);
        // Status 2 skips both the online check and the answer call. Any other status requires the
        // app to be online, returning with a toast otherwise, and answers the visitor only if no
        // invitation is already pending.
        if (activity.status != 2) {
            if (!BridgeApplication.isOnline()) {
                Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
                return;
            }
            if (!isInviting) {
                BrowseVisitorLogic.getInstance().answerVisitorById(activity.bid, activity.siteId, true);
            }
        }
        Intent intent = new Intent(activity, Chat.class);
        // bid must be a decimal string, or parseLong throws; chat_intent_isvisitor is set true and
        // page_source is set to 2.
        intent.putExtra("chatUserImid", Long.parseLong(activity.bid));
        intent.putExtra("chat_intent_isvisitor", true);
        intent.putExtra("page_source", 2);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
