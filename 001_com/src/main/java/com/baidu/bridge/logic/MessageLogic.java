/*
 * Manages the message list shown to the user. It fetches pages from the server with
 * GetMessageListRequest, mirrors them into MsgDBUtil, keeps the shown items in mCurrentComments
 * and publishes every outcome as a MsgEvent.ItemListEvent on EventBus. A dispose value other than
 * -1 is served from the local database; only -1 goes to the server. Each path that changes stored
 * messages ends with requestLastedMsgCount, which pushes the database's pending count through
 * UIEvent. mCurrentComments is shared by all methods and is either replaced or appended to,
 * depending on the kind of load.
 */
package com.baidu.bridge.logic;

import android.text.TextUtils;

import com.baidu.bridge.client.bean.BaseListItemBean;
import com.baidu.bridge.client.engine.EventBus;
import com.baidu.bridge.client.event.MsgEvent;
import com.baidu.bridge.database.MsgDBUtil;
import com.baidu.bridge.entity.ItemList;
import com.baidu.bridge.entity.MsgDataEntity;
import com.baidu.bridge.entity.MsgListItemEntity;
import com.baidu.bridge.ipc.UIEvent;
import com.baidu.bridge.requests.GetMessageListRequest;
import com.baidu.bridge.requests.GetMsgListRequestEntity;
import com.baidu.bridge.requests.PageInforEntity;
import com.baidu.bridge.requests.TimeSaveEntity;
import com.baidu.bridge.utils.DateUtil;
import com.baidu.bridge.utils.LogUtil;
import com.baidu.bridge.utils.NetworkUtil;
import com.baidu.bridge.request.RequestListener;
import com.baidu.bridge.request.Response2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageLogic {
    
    /**
     * The number of items requested per page, in both server requests.
     */
    public static final int PAGE_SIZE = 40;
    
    public static final String COMMENT_COUNT = "COMMENT_COUNT";

    private static final String TAG = "CommnetLogic";

    private static MessageLogic instance;

    /**
     * Items currently shown; each successful load either replaces or extends this list and then
     * wraps it in an ItemListEvent.
     */
    private ArrayList<BaseListItemBean> mCurrentComments = new ArrayList<BaseListItemBean>();

    // 站点id
    public String siteId = "";

    private MessageLogic() {

    }

    public static MessageLogic getInstance() {
        if (instance == null) {
            synchronized (LoginLogic.class) {
                if (instance == null) {
                    instance = new MessageLogic();
                }
            }
        }
        return instance;
    }

    public void requestCommnetListFromDB(int dispose) {
        requestLocalData(dispose);
    }

    /**
     * A dispose other than -1 loads from the database, and pageNum and initiated are then ignored;
     * -1 requests a server page. With initiated true, the shown list and the whole message table
     * are wiped before the page is stored; otherwise the page is appended. For example, page 0
     * then page 1 leaves up to 80 items in mCurrentComments.
     */
    public void requestCommnetList(final int dispose, int pageNum, final boolean initiated) {
        if (dispose != -1) {
            requestLocalData(dispose);
        } else {
            GetMsgListRequestEntity reqEntity = new GetMsgListRequestEntity();
            reqEntity.setDispose(dispose);

            PageInforEntity pageEntity = new PageInforEntity();
            pageEntity.setPage(pageNum);
            pageEntity.setSize(PAGE_SIZE);

            TimeSaveEntity saveEntity = new TimeSaveEntity();
            String now = DateUtil.getNow();
            // A fixed start date with the current time as end spans the whole history; the site
            // list sent is empty, unlike the {-1} used by requestLastedCommnets.
            saveEntity.setBegin("1900-01-01 00:00:00");
            saveEntity.setEnd(now);

            int[] siteIds = {};

            reqEntity.setPageInfo(pageEntity);
            reqEntity.setTimeSave(saveEntity);
            reqEntity.setSiteIds(siteIds);
            GetMessageListRequest request = new GetMessageListRequest(reqEntity,
                    initiated);
            request.startRequest(new RequestListener() {
                @Override
                public void onRequestComplete(Response2 baseResponse) {
                    // A null or failed response goes to onNetworkError with its status info, or
                    // with an empty string when there is no response.
                    if (baseResponse == null || !baseResponse.isSuccess()) {
                        String statusInfo = (baseResponse != null) ? baseResponse
                                .getStatusInfo() : "";
                        onNetworkError(statusInfo);
                        return;
                    }
                    GetMessageListRequest.GetMsgListResponse response = (GetMessageListRequest.GetMsgListResponse) baseResponse;
                    // siteId is overwritten by every successful page response.
                    siteId = response.siteids;

                    MsgDataEntity dataEntity = response.data;
                    if (dataEntity != null) {
                        List<MsgListItemEntity> items = dataEntity.msgList == null ? null : Arrays
                                .asList(dataEntity.msgList);
                        if (items != null) {
                            if (initiated) {
                                mCurrentComments.clear();
                                MsgDBUtil.getDB().deleteAll();
                            }
                            // Items are written to the database before they join the in-memory
                            // list, and insertOrUpdate also refreshes the pending count.
                            insertOrUpdate(items);
                            mCurrentComments.addAll(items);
                            MsgEvent.ItemListEvent msgListEvent = new MsgEvent.ItemListEvent(
                                    mCurrentComments);
                            msgListEvent.setSuccess(true);
                            msgListEvent.eventStatus = 1000;
                            msgListEvent.setStatus(response.status);
                            msgListEvent.setStatusInfo(response.getStatusInfo());
                            // An isMore of 1 tells subscribers that another page can be requested.
                            msgListEvent.setMore(dataEntity.isMore == 1);
                            EventBus.getDefault().post(msgListEvent);
                            return;
                        }
                    }
                    // This is reached when data or msgList is null; an empty msgList array still
                    // takes the success path above with no items.
                    onNoDateFromServer(response);
                }

            });
        }
    }

    /**
     * Writes the changed item to the database, drops it from the shown list unless the entity's
     * dispose is -1, reposts the entity with eventStatus 1001 and refreshes the pending count.
     */
    public void onCommentChanged(ItemList entity, MsgListItemEntity listItemEntity) {
        if (listItemEntity != null) {
            MsgDBUtil.getDB().update(listItemEntity);
        }
        if (entity.getDispose() != -1) {
            mCurrentComments.remove(listItemEntity);
        }
        entity.eventStatus = 1001;
        EventBus.getDefault().post(entity);
        getInstance().requestLastedMsgCount();//请求最新未处理数目
    }

    /**
     * Always fetches page 0 with site list {-1} and, on success, replaces mCurrentComments with
     * that page. Unlike requestCommnetList, it never empties the table first, sets no status or
     * more flag, and posts nothing when data or msgList is null.
     */
    public void requestLastedCommnets(int dispose) {

        GetMsgListRequestEntity reqEntity = new GetMsgListRequestEntity();
        reqEntity.setDispose(dispose);

        PageInforEntity pageEntity = new PageInforEntity();
        pageEntity.setPage(0);
        pageEntity.setSize(PAGE_SIZE);

        TimeSaveEntity saveEntity = new TimeSaveEntity();
        String now = DateUtil.getNow();
        saveEntity.setBegin("1900-01-01 00:00:00");
        saveEntity.setEnd(now);

        int[] siteIds = {
            -1
        };

        reqEntity.setPageInfo(pageEntity);
        reqEntity.setTimeSave(saveEntity);
        reqEntity.setSiteIds(siteIds);
        GetMessageListRequest request = new GetMessageListRequest(reqEntity, true);
        request.startRequest(new RequestListener() {
            @Override
            public void onRequestComplete(Response2 baseResponse) {
                if (baseResponse == null || !baseResponse.isSuccess()) {
                    String statusInfo = baseResponse != null ? baseResponse
                            .getRetdesc() : "";
                    onNetworkError(statusInfo);
                    return;
                }
                GetMessageListRequest.GetMsgListResponse msgResponse = (GetMessageListRequest.GetMsgListResponse) baseResponse;
                MsgDataEntity dataEntity = msgResponse.data;
                if (dataEntity != null) {
                    List<MsgListItemEntity> items = dataEntity.msgList == null ? null : Arrays
                            .asList(dataEntity.msgList);
                    insertOrUpdate(items);
                    if (items != null) {

                        mCurrentComments.clear();
                        mCurrentComments.addAll(items);
                        MsgEvent.ItemListEvent msgListEvent = new MsgEvent.ItemListEvent(
                                mCurrentComments);
                        msgListEvent.setSuccess(true);
                        EventBus.getDefault().post(msgListEvent);

                    }
                }
            }

        });
    }

    /**
     * 
     * 名称	: insertOrUpdate <br>
     * 描述	: 获取最新数据，比较数据库中，是否存在<br>
     * @param items
     */
    private void insertOrUpdate(List<MsgListItemEntity> items) {
        // Each item is looked up by msgId: a stored row is updated, and otherwise the item is
        // inserted; items that are null or have an empty msgId are skipped. The pending count is
        // refreshed once after the loop, and not at all for a null or empty list.
        if (items == null || items.size() == 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            MsgListItemEntity item = items.get(i);
            if (item == null
                    || TextUtils.isEmpty(item.msgId)) {
                continue;
            }
            String msgID = item.msgId;
            MsgListItemEntity existing = null;
            existing = (MsgListItemEntity) MsgDBUtil.getDB().get(msgID);
            if (existing == null) {
                MsgDBUtil.getDB().insert(item);
            } else {
                MsgDBUtil.getDB().update(item);
            }
        }
        getInstance().requestLastedMsgCount();//请求最新未处理数目
    }

    /**
     * Returns the database rows for dispose and also publishes them. A non-empty result replaces
     * mCurrentComments and posts a local ItemListEvent; a null or empty result posts a no-data
     * event through onNoDateFromDB, carrying dispose as its status.
     */
    public List<MsgListItemEntity> requestLocalData(int dispose) {
        List<MsgListItemEntity> list = MsgDBUtil.getDB().loadByDispose(dispose);
        mCurrentComments.clear();
        // mCurrentComments was just cleared, so this branch is taken whenever the database
        // returned at least one row.
        if (list != null && list.size() > 0 && mCurrentComments != null && mCurrentComments.size() == 0) {
            
            mCurrentComments.addAll(list);
            MsgEvent.ItemListEvent localListEvent = new MsgEvent.ItemListEvent(mCurrentComments);
            localListEvent.setSuccess(true);
            localListEvent.setLocal(true);
            EventBus.getDefault().post(localListEvent);
        } else {
            GetMessageListRequest.GetMsgListResponse re = new GetMessageListRequest.GetMsgListResponse();
            re.status = dispose;
            re.setStatusInfo("");
            onNoDateFromDB(re);
        }
        return list;
    }

    /**
     * Reads the same rows as requestLocalData but touches neither mCurrentComments nor EventBus;
     * postNotify can publish them afterwards.
     */
    public List<MsgListItemEntity> syncLoadLocalData(int dispose) {
        List<MsgListItemEntity> list = MsgDBUtil.getDB().loadByDispose(dispose);
        return list;
    }

    public void postNotify(List<MsgListItemEntity> list) {
        // Publishes only when the shown list is empty, so a list that is already loaded is not
        // appended to twice; calling clear first forces the publish.
        if (list != null && list.size() > 0 && mCurrentComments != null && mCurrentComments.size() == 0) {

            mCurrentComments.addAll(list);
            MsgEvent.ItemListEvent localListEvent = new MsgEvent.ItemListEvent(mCurrentComments);
            localListEvent.setSuccess(true);
            localListEvent.setStatus(0);
            localListEvent.setLocal(true);
            EventBus.getDefault().post(localListEvent);
        }
    }

    /**
     * 
     * 名称	: onItemDeleted <br>
     * 描述	: 从列表中移除该item，并删除数据库中的记录<br>
     * @param entity 删除的item
     */
    public void onItemDeleted(MsgListItemEntity entity) {
        if (entity == null || entity.msgId == null) {
            return;
        }
        if (mCurrentComments == null) {
            return;
        }
        // Matches by msgId, not by object identity. Only the first match is removed from the list
        // and the database, and an id that is not in the shown list leaves the database unchanged.
        for (int i = 0; i < mCurrentComments.size(); i++) {
            MsgListItemEntity current = (MsgListItemEntity) mCurrentComments.get(i);
            if (current == null || current.msgId == null) {
                continue;
            }
            if (current.msgId.equals(entity.msgId)) {
                mCurrentComments.remove(i);
                // db 删除数据
                MsgDBUtil.getDB().deleteById(entity.getMsgId());
                getInstance().requestLastedMsgCount();//请求最新未处理数目

                break;
            }
        }
    }

    public void requestLastedMsgCount() {
        // Sends the database's pending count through UIEvent; every list change in this class ends
        // here.
        UIEvent.getInstance().notifications(73, MsgDBUtil.getDB().countPending());
    }

    private void onNoDateFromServer(GetMessageListRequest.GetMsgListResponse response) {
        // No-data events carry a null list; 1002 marks the server case here, and 1003 marks the
        // database case in onNoDateFromDB.
        MsgEvent.ItemListEvent msgListEvent = new MsgEvent.ItemListEvent(null);
        msgListEvent.eventStatus = 1002;
        msgListEvent.setSuccess(true);
        msgListEvent.setStatus(response.status);
        msgListEvent.setStatusInfo(response.getStatusInfo());
        EventBus.getDefault().post(msgListEvent);
    }

    private void onNoDateFromDB(GetMessageListRequest.GetMsgListResponse response) {
        MsgEvent.ItemListEvent msgListEvent = new MsgEvent.ItemListEvent(null);
        msgListEvent.eventStatus = 1003;
        msgListEvent.setSuccess(true);
        msgListEvent.setStatus(response.status);
        msgListEvent.setStatusInfo(response.getStatusInfo());
        EventBus.getDefault().post(msgListEvent);
    }

    private void onNetworkError(String retDesc) {
        LogUtil.d(TAG, "获取留言接口错误.... " + retDesc);
        MsgEvent.ItemListEvent msgListEvent = new MsgEvent.ItemListEvent(null);
        msgListEvent.setSuccess(false);
        // The net-error flag is set only when the device reports no connection, so a server
        // failure while connected posts a plain unsuccessful event.
        if (!NetworkUtil.isConnected()) {
            msgListEvent.setNetError(true);
        }
        EventBus.getDefault().post(msgListEvent);
    }

    /**
     * Empties the shown list so that the next postNotify publishes again.
     */
    public void clear() {
        if (mCurrentComments != null) {
            mCurrentComments.clear();
        }
    }

}
