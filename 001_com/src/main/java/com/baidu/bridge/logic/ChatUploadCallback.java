/*
 * Handles the reply to the upload-URL request started by ChatLogic.uploadImage. On success it PUTs
 * the prepared JPEG bytes to the returned URL, with an UploadProgressListener attached and a
 * PutImageCallback that receives the returned token. A null or unsuccessful reply is reported
 * through ChatLogic.notifyUploadFailed. Its fields carry the bytes, the message and the two ids on
 * to those later callbacks.
 */
package com.baidu.bridge.logic;

import com.baidu.bridge.entity.ChatInformation;
import com.baidu.bridge.request.ProgressListener;
import com.baidu.bridge.request.RequestListener;
import com.baidu.bridge.request.Response2;
import com.baidu.bridge.requests.GetUploadUrlRequest.GetUploadResponse;
import com.baidu.bridge.requests.PutImageRequest;

class ChatUploadCallback  implements RequestListener {
	final byte[] bis;
	final ChatInformation chatInfo;
	final String md5;
	final long fromUid;
	final long toUid;
	final ChatLogic chatLogic;
	ChatUploadCallback(ChatLogic chatLogic, byte[] bis, ChatInformation chatInfo, String md5, long fromUid, long toUid) {
		this.chatLogic = chatLogic;
		this.bis = bis;
		this.chatInfo = chatInfo;
		this.md5 = md5;
		this.fromUid = fromUid;
		this.toUid = toUid;
	}

    @Override
    public void onRequestComplete(Response2 resp) {
        if (resp != null  && resp.isSuccess()) {
            String url = null;
            String token = null;
            GetUploadResponse uploadResp = ((GetUploadResponse) resp);
            // A reply with no data gives a null url and token, and the PUT is started with them
            // anyway.
            url = uploadResp.getData() != null ? uploadResp.getData().getUrl() : null;
            token = uploadResp.getData() != null ? uploadResp.getData().getToken() : null;

            PutImageRequest putReq = new PutImageRequest(bis, url);
            ProgressListener pl = new UploadProgressListener(this);
            putReq.setProgressListener(pl);
            putReq.startRequest(new PutImageCallback(this, token));
        } else {
            chatLogic.notifyUploadFailed(chatInfo);
        }
    }
}
