/*
 * Confirm handler for the message delete dialog. It takes the current item from the
 * MsgDetailsActivity, shows a progress dialog on the top activity and starts a delete request
 * whose result DeleteResponseCallback handles.
 */
package com.baidu.bridge.listener;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.activities.MsgDetailsActivity;
import com.baidu.bridge.entity.MsgListItemEntity;
import com.baidu.bridge.requests.DeleteOrDisposeMsgRequest;

class DeleteConfirmListener implements DialogInterface.OnClickListener{
    final ActionClickListener parent;

    DeleteConfirmListener(ActionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Throws ClassCastException if the parent's context is not a MsgDetailsActivity.
        MsgDetailsActivity activity = (MsgDetailsActivity) parent.context;
        MsgListItemEntity msg = activity.getCurrentItem();
        // Stored on the parent so the callback can dismiss it.
        parent.progressDialog = ProgressDialog.show(BaseActivity.getTopActivity(), "", "正在删除...");

        DeleteOrDisposeMsgRequest deleteRequest = new DeleteOrDisposeMsgRequest(msg, "delete");
        deleteRequest.startRequest(new DeleteResponseCallback(this, activity, msg));
    }
}
