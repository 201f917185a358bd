/*
 * Completes an image send after the PUT ends. On success it stores the upload token on the message
 * and sends the file-transfer request through ChatLogic.sendFile. If the stored row is still an
 * image (display type 3), it marks the row sent, updates the conversation and posts event 49,
 * which are the steps updateSentStatus skips for images. A failed PUT or an empty md5 is reported
 * through notifyUploadFailed, and nothing is sent.
 */
package com.baidu.bridge.logic;

import android.text.TextUtils;

import com.baidu.bridge.database.ConversationDBUtil;
import com.baidu.bridge.database.MessageDBUtil;
import com.baidu.bridge.entity.MessageChat;
import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.request.RequestListener;
import com.baidu.bridge.request.Response2;

class PutImageCallback implements RequestListener {
	final ChatUploadCallback uploadCallback;
	final String token;
	PutImageCallback(ChatUploadCallback uploadCallback, String token) {
		this.uploadCallback = uploadCallback;
		this.token = token;
	}
	
    @Override
    public void onRequestComplete(Response2 resp1) {
        if (resp1 != null  && resp1.isSuccess()) {
            uploadCallback.chatInfo.setToken(token);
            if (TextUtils.isEmpty(uploadCallback.md5)) {
                uploadCallback.chatLogic.notifyUploadFailed(uploadCallback.chatInfo);
                return;
            }  
            uploadCallback.chatLogic.sendFile(uploadCallback.fromUid, uploadCallback.chatInfo, uploadCallback.toUid);
            
            MessageDBUtil msgDB = MessageDBUtil.getInstance();
            MessageChat message = (MessageChat) msgDB.getById(uploadCallback.chatInfo.getMsgDbId());
            // 显示类型 3 为图片
            if (message != null && message.getDisplayMsgType() == 3) {
                // Status 1 is the same value handle passes to updateSentStatus on success.
                message.setSentStatus(1);
                msgDB.updateByColumnObject("_id", message, uploadCallback.chatInfo.getMsgDbId());
                ConversationDBUtil.getInstance().updateSendStatus(0, uploadCallback.chatInfo.getMsgDbId());
                MessageSender.getInstance().sendWhatArg(49, (int) uploadCallback.chatInfo.getMsgDbId());
            }
        } else {
            uploadCallback.chatLogic.notifyUploadFailed(uploadCallback.chatInfo);
        }
    }
}
