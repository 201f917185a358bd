/*
 * Runs a delayed dispose action for the message shown in MsgDetailsActivity. It turns the arc-menu
 * position into a dispose code on the entity, marks the activity as having a result, shows a
 * progress dialog, sends a dispose request and then closes the menu popup. The presenter reached
 * through parent.parent holds the progress dialog and the popup.
 */
package com.baidu.bridge.listener;

import android.app.ProgressDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.activities.MsgDetailsActivity;
import com.baidu.bridge.entity.MsgListItemEntity;
import com.baidu.bridge.requests.DeleteOrDisposeMsgRequest;

class DisposeMessageTask implements Runnable {

    final MenuItemClickListener parent;
    final int action;
    final MsgListItemEntity entity;
    final MsgDetailsActivity activity;
    /**
     * Kept on the task so DisposeResponseCallback, which receives this task, can reach the status
     * views.
     */
    final TextView statusText;
    final ImageView statusIcon;

    DisposeMessageTask(MenuItemClickListener parent, int action, MsgListItemEntity entity, MsgDetailsActivity activity, TextView statusText, ImageView image) {
        this.parent = parent;
        this.action = action;
        this.entity = entity;
        this.activity = activity;
        this.statusText = statusText;
        this.statusIcon = image;
    }

    @Override
    public void run() {
        // map the chosen menu item to a dispose code
        switch (action){
            // For example, position 0 sets dispose to "3"; a position outside 0 to 5 leaves
            // dispose unchanged, and the request is still sent.
            case 0:
                entity.dispose = "3";
                break;
            case 1:
                entity.dispose = "4";
                break;
            case 2:
                entity.dispose = "1";
                break;
            case 3:
                entity.dispose = "6";
                break;
            case 4:
                entity.dispose = "5";
                break;
            case 5:
                entity.dispose = "2";
                break;
        }

        activity.hasResult = true;
        parent.parent.progressDialog = ProgressDialog.show(BaseActivity.getTopActivity(), "", "正在处理...");

        DeleteOrDisposeMsgRequest disposeMsgRequest = new DeleteOrDisposeMsgRequest(entity, "dispose");
        disposeMsgRequest.startRequest(new DisposeResponseCallback(this));

        parent.parent.popWindow.dismiss();
    }
}
