/*
 * Handles the reply to a message-list request started by MessageListLogic.requestMessages, and
 * writes into that logic's shared msgList and siteIds. A failed or null reply posts an error event
 * through postListError. A reply with no data or no message array posts a success event carrying
 * no list. Otherwise the messages are saved to the database, appended to the in-memory list, and
 * posted as an ItemListEvent with eventStatus 1000.
 */
package com.baidu.bridge.logic;

import com.baidu.bridge.client.engine.EventBus;
import com.baidu.bridge.client.event.MsgEvent;
import com.baidu.bridge.database.MsgDBUtil;
import com.baidu.bridge.entity.MsgDataEntity;
import com.baidu.bridge.request.RequestListener;
import com.baidu.bridge.request.Response2;
import com.baidu.bridge.requests.GetMessageListRequest;

import java.util.Arrays;
import java.util.List;

class MessageListCallback implements RequestListener {
    final MessageListLogic owner;
    final boolean forceRefresh;
    
    MessageListCallback(MessageListLogic owner, boolean forceRefresh) {
        this.owner = owner;
        this.forceRefresh = forceRefresh;
    }
    
    @Override
    public void onRequestComplete(Response2 resp) {
        // 处理接口回来的对象
        if (resp == null || !resp.isSuccess()) {
            // Stays empty when resp is null, so postListError always receives a non-null message.
            String info = "";
            if (resp != null) {
                info = resp.getStatusInfo();
            }
            owner.postListError(info);
            return;
        }
        GetMessageListRequest.GetMsgListResponse response = (GetMessageListRequest.GetMsgListResponse) resp;
        owner.siteIds = response.siteids;
        MsgDataEntity data = response.data;
        if (data == null) {
            owner.postListSuccess(response);
            return;
        }
        // Arrays.asList wraps the array as a fixed-size view. Here it is only read, then copied
        // into msgList by addAll.
        List _list = data.msgList == null ? null : Arrays.asList(data.msgList);
        if (_list == null) {
            owner.postListSuccess(response);
            return;
        }
        // 下拉刷新
        if (forceRefresh) {
            // On a forced refresh, both the memory list and all stored message rows are cleared
            // before saving, so the new page replaces old content instead of adding to it.
            owner.msgList.clear();
            MsgDBUtil.getInstance().deleteAll();
        }
        // 保存留言到数据库
        owner.saveMessages(_list);
        // 添加到list
        owner.msgList.addAll(_list);
        // 返回留言列表
        MsgEvent.ItemListEvent event = new MsgEvent.ItemListEvent(owner.msgList);
        event.setSuccess(true);
        event.eventStatus = 1000;
        event.setStatus(response.status);
        event.setStatusInfo(response.getStatusInfo());
        // Only an isMore value of exactly 1 marks the event as having more pages.
        event.setMore(data.isMore == 1);
        EventBus.getDefault().post(event);
    }
}
