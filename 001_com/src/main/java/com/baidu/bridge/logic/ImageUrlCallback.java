/*
 * Finishes the image-message path that NotificationLogic starts. When the image-url request
 * returns, the resolved url is stored on the message row and NotificationLogic is asked to notify
 * listeners. A null or failed response, a reply without data, or an empty url each call
 * owner.onMessageIgnored instead, and no database write happens.
 */
package com.baidu.bridge.logic;

import android.text.TextUtils;

import com.baidu.bridge.database.MessageDBUtil;
import com.baidu.bridge.request.RequestListener;
import com.baidu.bridge.request.Response2;
import com.baidu.bridge.msg.response.TMsgNotifyResponse;
import com.baidu.bridge.requests.BridgeImageUrlRequest;
import com.baidu.bridge.utils.Logger;

class ImageUrlCallback implements RequestListener {
    final NotificationLogic owner;
    /**
     * Database id of the inserted message row whose url is filled in here.
     */
    final long cursor;
    final TMsgNotifyResponse response;
    final String msgIds;
    
    ImageUrlCallback(NotificationLogic owner, long cursor, TMsgNotifyResponse response, String msgIds) {
        this.owner = owner;
        this.cursor = cursor;
        this.response = response;
        this.msgIds = msgIds;
    }
    
    @Override
    public void onRequestComplete(Response2 resp) {
        if (resp == null || !resp.isSuccess()) {
            owner.onMessageIgnored(response);
            return;
        }
        BridgeImageUrlRequest.ImageUrlResponse response2 = (BridgeImageUrlRequest.ImageUrlResponse) resp;
        if(response2.getData() == null) {
            owner.onMessageIgnored(response);
            return;
        }
        String imgUrl = response2.getData().getUrl();
        if(TextUtils.isEmpty(imgUrl)) {
            owner.onMessageIgnored(response);
            return ;
        }
        Logger.info("NotificationLogic", "Request IMG url " +imgUrl);
        // The url is written before notifyImageMessage, so anything reacting to that notification
        // reads the row with its url already set.
        MessageDBUtil.getInstance().updateUrl(cursor, imgUrl);
        owner.notifyImageMessage(response, cursor, msgIds);
    }
}
