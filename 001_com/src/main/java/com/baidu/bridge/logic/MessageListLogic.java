/*
 * Keeps the message list in one in-memory list backed by the MsgDBUtil table, and reports each
 * change as an ItemListEvent on the EventBus. The event's eventStatus tells how it was produced:
 * 1000 from a fetched page, 1001 after a disposal, 1002 for a reply without data, and 1003 when a
 * local load finds nothing. Only a dispose value of -1 goes to the server; every other value is
 * served from the database. Saving, disposing and removing messages end with notifyUnreadCount,
 * which reads the pending count from the database and sends it as bus code 73.
 */
package com.baidu.bridge.logic;

import android.text.TextUtils;

import com.baidu.bridge.client.engine.EventBus;
import com.baidu.bridge.client.event.MsgEvent;
import com.baidu.bridge.database.MsgDBUtil;
import com.baidu.bridge.entity.ItemList;
import com.baidu.bridge.entity.MsgListItemEntity;
import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.requests.GetMessageListRequest;
import com.baidu.bridge.requests.GetMsgListRequestEntity;
import com.baidu.bridge.requests.PageInforEntity;
import com.baidu.bridge.requests.TimeSaveEntity;
import com.baidu.bridge.utils.DateUtils2;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.NetworkUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 留言逻辑类 请求数据，缓存数据
 */
public class MessageListLogic {
    private static MessageListLogic instance;

    /**
     * Shared with MessageListCallback, which clears and appends to it. loadLocalMessages also
     * replaces its contents on each call.
     */
    ArrayList msgList = new ArrayList();
    /**
     * Overwritten with the reply's siteids on every successful fetch.
     */
    public String siteIds = "";

    private MessageListLogic() {}

    public static MessageListLogic getInstance() {
        if (instance == null) {
            synchronized (MessageListLogic.class) {
                if (instance == null) {
                    instance = new MessageListLogic();
                }
            }
        }
        return instance;
    }

    /**
     * Posts a success event with a null list and eventStatus 1002, copying the reply's status and
     * status info.
     */
    void postListSuccess(GetMessageListRequest.GetMsgListResponse response) {
        MsgEvent.ItemListEvent result = new MsgEvent.ItemListEvent(null);
        result.eventStatus = 1002;
        result.setSuccess(true);
        result.setStatus(response.status);
        result.setStatusInfo(response.getStatusInfo());
        EventBus.getDefault().post(result);
    }

    void postListError(String message) {
        Logger.debug("CommnetLogic", "获取留言接口错误.... " + message);
        MsgEvent.ItemListEvent result = new MsgEvent.ItemListEvent(null);
        result.setSuccess(false);
        // netError is set only when NetworkUtil2 reports the client is not logged in to the
        // network, so listeners can tell that case apart from other failures.
        if (!NetworkUtil2.isLoggedInNetwork()) {
            result.setNetError(true);
        }
        EventBus.getDefault().post(result);
    }

    /**
     * Upserts by msgId: looks up the stored row by that key, inserts when none is found and
     * updates otherwise. Null items and items with an empty msgId are skipped. A null or empty
     * list returns early without refreshing the unread count.
     */
    void saveMessages(List result) {
        if (result == null || result.size() == 0) {
            return;
        }
        for (int i = 0; i < result.size(); i++) {
            MsgListItemEntity obj = (MsgListItemEntity) result.get(i);
            if (obj == null || TextUtils.isEmpty(obj.msgId)) {
                continue;
            }
            String key = obj.msgId;

            MsgListItemEntity findOld = (MsgListItemEntity) MsgDBUtil.getInstance().getByStringKey(key);
            if (findOld == null) {
                MsgDBUtil.getInstance().insert(obj);
            } else {
                MsgDBUtil.getInstance().update(obj);
            }
        }
        MessageListLogic.getInstance().notifyUnreadCount();
    }

    /**
     * 返回留言列表
     */
    private void postLoadMoreSuccess(GetMessageListRequest.GetMsgListResponse response) {
        MsgEvent.ItemListEvent result = new MsgEvent.ItemListEvent(null);
        result.eventStatus = 1003;
        result.setSuccess(true);
        result.setStatus(response.status);
        result.setStatusInfo(response.getStatusInfo());
        EventBus.getDefault().post(result);
    }

    public void loadLocal(int dispose) {
        loadLocalMessages(dispose);
    }

    /**
     * Only dispose -1 makes a network request; any other value reloads from the database and
     * returns. For example, requestMessages(0, 1, false) never contacts the server.
     */
    public void requestMessages(int dispose, int page, boolean forceRefresh) {
        if (dispose != -1) {
            loadLocalMessages(dispose);
            return;
        }
        GetMsgListRequestEntity entity = new GetMsgListRequestEntity();
        entity.setDispose(dispose);
        PageInforEntity pageInfo = new PageInforEntity();
        pageInfo.setPage(page);
        // Fixed page size of 40 items; page chooses which block of that size is fetched.
        pageInfo.setSize(40);
        TimeSaveEntity timeSave = new TimeSaveEntity();
        String end = DateUtils2.getNowDateTime();
        // The time window runs from a fixed early start to the current date-time, so it covers
        // every message time up to the moment of the request.
        timeSave.setBegin("1900-01-01 00:00:00");
        timeSave.setEnd(end);

        int[] siteIds = {};
        entity.setPageInfo(pageInfo);
        entity.setTimeSave(timeSave);
        entity.setSiteIds(siteIds);

        GetMessageListRequest request = new GetMessageListRequest(entity, forceRefresh);
        request.startRequest(new MessageListCallback(this, forceRefresh));
    }

    /**
     * 保存已处理的留言并通知列表
     */
    public void onItemDisposed(ItemList lst, MsgListItemEntity item) {
        if (item != null) {
            MsgDBUtil.getInstance().update(item);
        }
        // The item leaves the memory list only when the list's dispose value is not -1. The
        // database update above happens in both cases.
        if (lst.getDispose() != -1) {
            msgList.remove(item);
        }
        lst.eventStatus = 1001;
        EventBus.getDefault().post(lst);
        MessageListLogic.getInstance().notifyUnreadCount();
    }

    /**
     * 删除留言
     */
    public void removeMessage(MsgListItemEntity msg) {
        if (msg == null || msg.msgId == null || msgList == null) {
            return;
        }
        // Matches on msgId rather than object identity, so passing a different instance with the
        // same id still works. Only the first match is removed from memory and deleted from the
        // database.
        for (int i = 0; i < msgList.size(); i++) {
            MsgListItemEntity obj = (MsgListItemEntity) msgList.get(i);
            if (obj != null && obj.msgId != null && obj.msgId.equals(msg.msgId)) {
                msgList.remove(i);
                MsgDBUtil.getInstance().deleteById(msg.getMsgId());
                MessageListLogic.getInstance().notifyUnreadCount();
                return;
            }
        }
    }

    /**
     * 查询留言DB
     */
    public List loadLocalMessages(int dispose) {
        // msgList is cleared before the check, so its size is always 0 at that point and the
        // branch depends only on whether the query returned rows. With no rows, a synthetic reply
        // is built whose status equals dispose, and a 1003 event is posted.
        List result = MsgDBUtil.getInstance().loadByDispose(dispose);
        msgList.clear();
        if (result != null && result.size() > 0 && msgList != null && msgList.size() == 0) {
            msgList.addAll(result);
            // 返回留言列表
            MsgEvent.ItemListEvent event2 = new MsgEvent.ItemListEvent(msgList);
            event2.setSuccess(true);
            event2.setLocal(true);
            EventBus.getDefault().post(event2);
        } else {
            GetMessageListRequest.GetMsgListResponse response = new GetMessageListRequest.GetMsgListResponse();
            response.status = dispose;
            response.setStatusInfo("");
            postLoadMoreSuccess(response);
        }
        return result;
    }

    /** 通知未读留言数 */
    public void notifyUnreadCount() {
        // The count comes from the database, not from msgList, and is sent as the argument of bus
        // code 73.
        int num = MsgDBUtil.getInstance().countPending();
        MessageSender.getInstance().sendWhatArg(73, num);
    }

    public void clearMessages() {
        if (msgList != null) {
            msgList.clear();
        }
    }
}
