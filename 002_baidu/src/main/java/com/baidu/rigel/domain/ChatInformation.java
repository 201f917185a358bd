/*
 * Models one chat list entry: its display text, a type code from the ITEM_TYPE constants, a send
 * or receive status, agent and site ids, and optional image, map, link or voice payloads.
 * createChat builds an entry from the current session. parseMessageData takes the entries picked
 * from the server, fills in agent and visitor data from the session, stores each one through
 * DBManager and appends it to the adapter. Image entries also start an asynchronous lookup by
 * token; the returned URL is written to the item, the adapter's list and the database, all matched
 * by bcs name.
 */
package com.baidu.rigel.domain;

import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.TextView;

import com.baidu.rigel.adapter.ChatListViewAdapter;
import com.baidu.rigel.bridgeclient.request.BridgeImageUrlReuqest;
import com.baidu.rigel.bridgeclient.request.BridgePickRequest;
import com.baidu.rigel.db.DBManager;
import com.baidu.rigel.util.AppLog;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.rigel.volley.http.IResponseListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面内容结构, 主要记录信息的类型和内容
 */

public class ChatInformation {
    /**
     * Log tag passed to AppLog.
     */
    private static final String TAG = "ChatInformation";
    public static final String SUB_PATH = "_small";

    /**
     * Receive and send codes use the same values 0 to 2, so a status number alone does not tell
     * which direction it refers to.
     */
    public static final int MSG_RECEVIE_SUCCESS = 1; // 消息收取成功
    public static final int MSG_RECEVING = 0; // 消息正在收取中
    public static final int MSG_RECEVIE_FAIL = 2; // 消息接受失败
    public static final int MSG_SEND_SUCCESS = 1;
    public static final int MSG_SENDING = 0;
    public static final int MSG_SEND_FAIL = 2;

    /**
     * File codes 3 to 5 do not overlap the message codes 0 to 2.
     */
    public static final int FILE_RECEIVE_SUCCESS = 3; // 文件收取成功
    public static final int FILE_RECEIVEING = 4; // 文件正在收取中
    public static final int FILE_RECEIVE_FAIL = 5; // 文件接受失败
    /** 语音消息未播放 */
    public static final int VOICE_STATUS_UNPLAYED = 0;
    /** 语音消息已播放 */
    public static final int VOICE_STATUS_PLAYED = 1;

    /**
     * Item type codes run from 0 to 16, and ITEM_TYPE_TOTAL of 17 spans that range; 13 to 15 are
     * not assigned here.
     */
    public static final int ITEM_TYPE_LEFT_TEXT = 0; // 文本
    public static final int ITEM_TYPE_LEFT_IMG = 1; // 单张图片
    public static final int ITEM_TYPE_RIGHT_TEXT = 2;
    public static final int ITEM_TYPE_RIGHT_IMG = 3;
    // 发送消息或接受消息时间
    public static final int ITEM_TYPE_DATE = 6;
    // 历史会话重连
    public static final int ITEM_TYPE_HISTORY = 7;

    // 系统提示
    public static final int ITEM_TYPE_HINT = 8;
    // 自动应答
    public static final int ITEM_TYPE_AUTO_ANSWER = 10;
    // 地图显示
    public static final int ITEM_TYPE_MAP = 11;
    public static final int ITEM_TYPE_PIC_TEXT = 12;
    // 语音
    public static final int ITEM_TYPE_LEFT_VOICE = 9;
    public static final int ITEM_TYPE_RIGHT_VOICE = 16;
    // List的Item类型个数
    public static final int ITEM_TYPE_TOTAL = 17;

    // 头像下的聊天左侧图标
    public static final int ITEM_TYPE_LEFT_GROUP_TEXT = 4;
    public static final int ITEM_TYPE_LEFT_GROUP_IMG = 5;

    public static final String CHAT_BELONG = "@";// @显示
    public static final String CHAT_COLON = " : ";// 冒号显示
    public static final String CHAT_ELLIPSIS = "...";// 省略号显示

    public String displayMsg; // 显示的消息

    public int displayMsgType;

    public int scale = 1;

    // 本地数据扩展
    /** 消息在数据库中的id */
    public long msgDbId = -1;

    /** 客服uid */
    public String bridgeId = "";

    /** 客服id */
    public String subId = "";

    /** 客服组id */
    public String tid = "";

    /** 站点id */
    public String siteId = "";

    /** 访客 */
    public Visitor visitor;

    /** 客服昵称 */
    public String bridgeName = "";

    /** 客服头像地址 */
    public String bridgeAvator = "";

    /** 状态 */
    public int status;

    /** 消息方向 */
    public boolean msgInOut;

    /** 消息产生的时间ms */
    public long msgCtime;

    /** 服务器返回时间 */
    public String servertime;

    // 图片信息
    private ImageItem imageItem;

    // 地图信息
    private MapItem mapItem;

    // 超链接
    private GtlinkItem gtlinkItem;

    // 语音信息
    private VoiceItem voiceItem;

    /**
     * 是否是首次显示的消息
     */
    public boolean firstDisplay = false;

    public long getMsgDbId() {
        return msgDbId;
    }

    public void setMsgDbId(long msgDbId) {
        this.msgDbId = msgDbId;
    }

    public boolean isMsgInOut() {
        return msgInOut;
    }

    public void setMsgInOut(boolean msgInOut) {
        this.msgInOut = msgInOut;
    }

    public long getMsgCtime() {
        return msgCtime;
    }

    public void setMsgCtime(long msgCtime) {
        this.msgCtime = msgCtime;
    }

    public String getServertime() {
        return servertime;
    }

    public void setServertime(String servertime) {
        this.servertime = servertime;
    }

    public String getBridgeId() {
        return bridgeId;
    }

    public void setBridgeId(String bridgeId) {
        this.bridgeId = bridgeId;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public Visitor getVisitor() {
        return visitor;
    }

    public void setVisitor(Visitor visitor) {
        this.visitor = visitor;
    }

    /**
     * A null or empty name is replaced by a fixed default name, which is stored, so later reads
     * and clone see that default.
     */
    public String getBridgeName() {
        if (bridgeName == null || "".equals(bridgeName)) {
            bridgeName = "\u5ba2\u670d";
        }
        return bridgeName;
    }

    public void setBridgeName(String bridgeName) {
        // Null or empty input is ignored and the previous name is kept, so createChat and clone
        // cannot blank out an existing name.
        if (!TextUtils.isEmpty(bridgeName)) {
            this.bridgeName = bridgeName;
        }
    }

    public String getBridgeAvator() {
        return bridgeAvator;
    }

    public void setBridgeAvator(String bridgeAvator) {
        this.bridgeAvator = bridgeAvator;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDisplayMsg() {
        // Rewrites each encoded carriage-return and line-feed entity pair as <br> and stores the
        // result back; displayMsg must be non-null before this is called.
        displayMsg = displayMsg.replaceAll("&#x0D;&#x0A;", "<br>");
        return displayMsg;
    }

    public void setDisplayMsg(String displayMsg) {
        this.displayMsg = displayMsg;
    }

    public int getDisplayMsgType() {
        return displayMsgType;
    }

    public void setDisplayMsgType(int displayMsgType) {
        this.displayMsgType = displayMsgType;
    }

    public ImageItem getImageItem() {
        return imageItem;
    }

    public void setImageItem(ImageItem imageItem) {
        this.imageItem = imageItem;
    }

    public MapItem getMapItem() {
        return mapItem;
    }

    public void setMapItem(MapItem mapItem) {
        this.mapItem = mapItem;
    }

    public GtlinkItem getGtlinkItem() {
        return gtlinkItem;
    }

    public void setGtlinkItem(GtlinkItem gtlinkItem) {
        this.gtlinkItem = gtlinkItem;
    }

    public VoiceItem getVoiceItem() {
        return voiceItem;
    }

    public void setVoiceItem(VoiceItem voiceItem) {
        this.voiceItem = voiceItem;
    }

    /**
     * Copies uid, subId, tid, nickname and avatar from session.cs and assigns the session's
     * visitor object itself; a blank nickname leaves bridgeName as "", which getBridgeName later
     * turns into the default.
     */
    public static ChatInformation createChat(String msg, long sendTime, int displayMsgType,
            BRSession session) {
        ChatInformation chatinfo = new ChatInformation();
        chatinfo.setDisplayMsg(msg); // 给予显示内容
        chatinfo.setBridgeId(session.cs.getUid());
        chatinfo.setSubId(session.cs.getSubId());
        chatinfo.setTid(session.cs.getTid());
        chatinfo.setMsgCtime(sendTime);
        chatinfo.setDisplayMsgType(displayMsgType);
        chatinfo.setBridgeName(session.cs.getNickname());
        chatinfo.setBridgeAvator(session.cs.getAvatar());
        // 游客信息
        chatinfo.setVisitor(session.visitor);
        // Marks the entry as newly created for its first display.
        chatinfo.firstDisplay = true;
        return chatinfo;
    }

    /**
     * 解析文本消息
     * 
     * @param command
     * @param session
     * @param adapter
     * @param bridgename
     */
    public static void parseMessageData(BridgePickRequest.PickPackage.Command command,
            BRSession session, ChatListViewAdapter adapter, String bridgename) {
        // subId and tid come from the command, while bridgeId, siteId, avatar and visitor come
        // from the session, so every entry in one command gets the same agent data.
        ArrayList<ChatInformation> infoList = command.getChatInformations();
        String subId = command.getSubId();
        String tid = command.getTid();
        String siteId = session.site.getSiteId();
        // 客服id
        String bridgeId = session.cs.getUid();
        // A null or empty list does nothing, and the adapter is not notified.
        if (infoList != null && infoList.size() > 0) {
            // 必须保证下标从小到大遍历
            for (int i = 0; i < infoList.size(); i++) {
                ChatInformation info = infoList.get(i);
                // 游客
                info.setVisitor(session.visitor);
                // The bridgename argument overrides a parsed name only when it is non-empty;
                // otherwise the entry keeps the name it already had.
                if (!TextUtils.isEmpty(bridgename)) {
                    info.setBridgeName(bridgename);
                }
                info.setBridgeAvator(session.cs.getAvatar());
                info.setBridgeId(bridgeId);
                info.setSiteId(siteId);

                info.setSubId(subId);
                info.setTid(tid);
                info.firstDisplay = true;

                // The entry is inserted into the database before it goes into the adapter, so it
                // already carries its database id when shown; inserts follow list order.
                int msgDbId = DBManager.getInstance().add(info, session);
                info.setMsgDbId(msgDbId);

                if (info != null) {
                    adapter.addListResult(false, info);
                    AppLog.info(TAG, "parseMessageData " + info);
                }
            }
            // The adapter is notified once after the whole batch instead of once per entry.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the first entry of the command is handled as an image; any further entries are not
     * looked at here.
     */
    public static void parseImageData(BridgePickRequest.PickPackage.Command command,
            ChatListViewAdapter adapter, BRSession session) {
        ArrayList<ChatInformation> infoList = command.getChatInformations();
        if (infoList != null && infoList.size() > 0) {
            ChatInformation info = infoList.get(0);
            parseImageData(info, adapter, session);
        }

    }

    /**
     * Returns without effect when there is no entry, no image item or an empty token; otherwise it
     * sends the token and bcs name to look up the real image URL.
     */
    public static void parseImageData(ChatInformation chatinfo, ChatListViewAdapter adapter,
            BRSession session) {
        if (null == chatinfo) {
            return;
        }
        final ImageItem item = chatinfo.getImageItem();
        if (null == item) {
            return;
        }
        final String bcsname = item.bscName;
        String url = item.token;
        if (!TextUtils.isEmpty(url)) {
            BridgeImageUrlReuqest req = new BridgeImageUrlReuqest(url, bcsname, session);
            // The callback runs after the request completes, so item.url stays unset until then.
            req.startRequest(new IResponseListener() {

                @Override
                public void onRequestComplete(BaseResponse response) {
                    // A null or unsuccessful response leaves everything as it was, and no retry is
                    // made here.
                    if (response != null) {
                        if (response.isSuccess()) {
                            // A successful response is cast to BCSFileResponse to read the URL.
                            BridgeImageUrlReuqest.BCSFileResponse resp = (BridgeImageUrlReuqest.BCSFileResponse) response;
                            String url = resp.getUrl();
                            // An empty URL is discarded, so no list entry or database row gets
                            // overwritten with a blank value.
                            if (url == null || "".equals(url)) {
                                return;
                            }
                            // The URL is written in four places in turn: this item, the first
                            // matching entry in the adapter list, the adapter's own update by bcs
                            // name, and the database rows with that bcs name.
                            item.url = url;
                            // 更新所有同一bcs下listview
                            updateUrl(adapter, bcsname, url);

                            adapter.upateUrlByBcsname(bcsname, url);

                            // 更新数据库
                            DBManager.getInstance().updateUrlByBcsname(bcsname, url);

                        }
                    }
                }
            });
        }
    }

    /**
     * Scans the adapter's list from the start and sets url only on the first image item whose
     * bscName equals bcsname, then stops. For images named A, B, A with bcsname A, only the first
     * A changes here. bcsname must be non-null because equals is called on it.
     */
    private static void updateUrl(ChatListViewAdapter adapter, String bcsname, String url) {
        
        List<ChatInformation> chatInfoList = adapter.getChatInformations();
        for(int i = 0; i < chatInfoList.size(); i ++){
            ChatInformation info = chatInfoList.get(i);
            ImageItem item = info.getImageItem();
            if(item != null){
                String oldBscname = item.bscName;
                if(bcsname.equals(oldBscname)){
                    item.url = url;
                    break;
                }
            }
        }
    }

    @Override
    public ChatInformation clone() {
        ChatInformation info = new ChatInformation();
        info.setVisitor(this.visitor);
        info.setBridgeId(this.bridgeId);
        info.setBridgeName(this.bridgeName);
        info.setBridgeAvator(this.bridgeAvator);
        info.setSubId(this.subId);
        info.setSiteId(this.siteId);
        info.setMsgCtime(this.msgCtime);
        info.setServertime(this.servertime);
        return info;
    }

    @Override
    public String toString() {
        return "ChatInformation [scale=" + scale + ", msgDbId=" + msgDbId + ", msgInOut="
                + msgInOut + ", msgCtime=" + msgCtime + ", servertime=" + servertime
                + ", visitor=" + visitor + ", bridgeId=" + bridgeId + ", subId=" + subId + ", tid="
                + tid + ", siteId=" + siteId + ", bridgeName=" + bridgeName + ", bridgeAvator="
                + bridgeAvator + ", displayMsg=" + displayMsg + ", displayMsgType="
                + displayMsgType + ", status=" + status + ", imageItem=" + imageItem
                + ", mapItem=" + mapItem + ", gtlinkItem=" + gtlinkItem + ", voiceItem="
                + voiceItem + "]";
    }

    /**
     * bscName is the key used to spread a fetched URL across the adapter and the database; token
     * is what parseImageData sends for that lookup.
     */
    public static class ImageItem {
        // 图片token
        public String token;
        // 位置、大小信息
        public Rect rect;
        // 源区域
        public Rect srcRect;
        // 图片URL
        public String url;
        // 旋转信息
        public int rotate = -1;
        // 图片名称
        public String bscName;
        // 收取的进度
        public int progress = 0;
        // 是否已经从缓存中释放
        public boolean isRecycled;
        public int index;
    }

    /**
     * mProgressRefer is a weak reference, so keeping the item alive does not keep the progress
     * TextView from being collected.
     */
    public static class MapItem {
        // 纬度
        public String latitude;
        // 经度
        public String longitude;
        // 标题
        public String title;
        // 内容
        public String content;
        // 地图url
        public String navUrl;
        // 进度
        public int progress;
        // 进度显示控件的弱引用
        public WeakReference<TextView> mProgressRefer;
        // 是否已经从缓存中释放
        public boolean isRecycled;
        public int index;
    }

    public static class GtlinkItem {
        // 图片地址
        public String imgUrl;
        // 标题
        public String title;
        // 内容
        public String content;
        // 跳转url
        public String navUrl;
        // 进度
        public int progress;
        public int index;
    }

    public static class VoiceItem {
        public String token;

        public String bcsname;

        public String url;

        public int voiceUnplayed;

        public int voiceDuration;

        public String content;

        public int progress;
    }
}
