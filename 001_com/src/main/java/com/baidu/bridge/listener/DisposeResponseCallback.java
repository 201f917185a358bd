/*
 * Handles the reply to a request that changes a message entity's dispose value. A successful reply
 * with status 0 updates the activity's item list and its status display. Any other outcome
 * restores dispose from owner.parent.parent.disposeStatus and shows a toast, and the progress
 * dialog is dismissed afterwards.
 */
package com.baidu.bridge.listener;

import android.widget.Toast;

import com.baidu.bridge.request.RequestListener;
import com.baidu.bridge.request.Response2;
import com.baidu.bridge.logic.MessageListLogic;
import com.baidu.bridge.requests.DeleteOrDisposeMsgRequest.GetDeletedMsgListResponse;

class DisposeResponseCallback implements RequestListener {
	final DisposeMessageTask owner;
	
	DisposeResponseCallback(DisposeMessageTask owner) {
		this.owner = owner;
	}
	
	@Override
	public void onRequestComplete(Response2 response) {
		if (response != null && response.isSuccess()) {
			GetDeletedMsgListResponse result = (GetDeletedMsgListResponse) response;
			if (result.status == 0) {
				MessageListLogic.getInstance().onItemDisposed(owner.activity.getItemList(), owner.entity);
				// dispose holds a number as a string, and parseInt turns it into the int that
				// setStatus takes.
				owner.activity.setStatus(owner.statusText, owner.statusIcon, Integer.parseInt(owner.entity.dispose));
			} else {
				owner.entity.dispose = owner.parent.parent.disposeStatus;
				Toast.makeText(owner.parent.parent.context, result.getRetdesc(), Toast.LENGTH_SHORT).show();
			}
		}else{
			owner.entity.dispose = owner.parent.parent.disposeStatus;
			Toast.makeText(owner.parent.parent.context, "修改状态失败", Toast.LENGTH_SHORT).show();			
		}
		owner.parent.parent.progressDialog.dismiss();
	}
}
