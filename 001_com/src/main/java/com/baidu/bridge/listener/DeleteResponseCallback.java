/*
 * Handles the result of the delete request started by DeleteConfirmListener, reaching the shared
 * ActionClickListener through parent.parent. On status 0 it closes the dialog and the activity,
 * marks the activity's item list as deleted, posts the list on the EventBus and removes the
 * message from MessageListLogic. On any other outcome it shows a toast.
 */
package com.baidu.bridge.listener;

import android.widget.Toast;

import com.baidu.bridge.activities.MsgDetailsActivity;
import com.baidu.bridge.client.engine.EventBus;
import com.baidu.bridge.entity.ItemList;
import com.baidu.bridge.entity.MsgListItemEntity;
import com.baidu.bridge.logic.MessageListLogic;
import com.baidu.bridge.request.RequestListener;
import com.baidu.bridge.request.Response2;
import com.baidu.bridge.requests.DeleteOrDisposeMsgRequest;

class DeleteResponseCallback implements RequestListener {
    final DeleteConfirmListener parent;
    final MsgDetailsActivity activity;
    final MsgListItemEntity msg;

    DeleteResponseCallback(DeleteConfirmListener parent, MsgDetailsActivity activity, MsgListItemEntity msg) {
        this.parent = parent;
        this.activity = activity;
        this.msg = msg;
    }

    @Override
    public void onRequestComplete(Response2 response) {

        // A null or unsuccessful response gets a generic failure toast; a successful one must be a
        // GetDeletedMsgListResponse, or the cast throws.
        if (response != null && response.isSuccess()) {

            DeleteOrDisposeMsgRequest.GetDeletedMsgListResponse deleteRes = (DeleteOrDisposeMsgRequest.GetDeletedMsgListResponse) response;

            if (deleteRes.status == 0) {
                parent.parent.dialog.dismiss();
                //finish activity
                activity.finish();

                ItemList list = activity.getItemList();
                list.setIsdeleted(true);
                list.eventStatus = 1001;

                EventBus.getDefault().post(list);

                //delete the msg find msgList and remove it from the List
                MessageListLogic.getInstance().removeMessage(msg);
                Toast.makeText(parent.parent.context, "删除成功", Toast.LENGTH_SHORT).show();
            } else {
                // A non-zero status shows the server's description text.
                Toast.makeText(parent.parent.context, deleteRes.getRetdesc(), Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(parent.parent.context, "删除失败", Toast.LENGTH_SHORT).show();
        }

        // Runs on every path, so the progress dialog opened by DeleteConfirmListener always
        // closes.
        parent.parent.progressDialog.dismiss();
    }
}
