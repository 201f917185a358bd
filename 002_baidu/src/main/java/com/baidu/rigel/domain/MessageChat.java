/*
 * Holds one chat message for both storage and display: the msg* fields and flags describe the
 * message itself, while the display* fields carry the text, item layout, image resource and
 * formatted time that a chat list shows. Four static factories build outgoing messages. Each marks
 * the message read and outgoing. Each stores the current time as milliseconds in msgCtime and the
 * same instant, formatted as "yyyy-MM-dd HH:mm:ss", in displayTime. Three of them fix a right-side
 * item type, and the group factory takes the item type from its caller. The rest are plain getters
 * and setters with no checks, so any value, null included, can be stored.
 */
package com.baidu.rigel.domain;

import com.baidu.rigel.util.DateUtil;

/**
 * 消息实体类
 *
 */
public class MessageChat {
    public static final String TAG = "MessageChat";
    private int msgId;// 自增ID
    /**
     * String fields start as a single space rather than null, so a fresh object's getters return "
     * "; account is the only String field left null.
     */
    private String msgBody = " ";// 消息的主体，不一定都是文本内容，可能是JSOn等，通过msg_type判断什么样的内容。
    private String thumbnailUrl = " ";// 图片消息时的链接地址
    private boolean inOut;// 消息流向：true代表sender发给receiver的消息，false代表receiver发给sender的消息
    private boolean readOrNot;// 是否已读(true:已读；false:未读)
    private int sentStatus; // 发送状态
    private long oppositeUid;// 对方用户id
    /**
     * The factories fill this with the send time in milliseconds written as decimal digits, not as
     * a formatted date; displayTime holds the readable form.
     */
    private String msgCtime = " ";// 消息接收的时间
    private int msgType;// 消息类型，暂定的类型有：图片消息，文件消息等等
    private int systemMsgType; // 系统内置消息分类，如加群，加好友，已读消息等
    private int agree;// 是否同意加群或加好友
    private String displayName = " ";// 展示的用户名
    private String headURL = " ";// 用户头像链接
    /**
     * Starts at 1 and is read and written only through getGroupId and setGroupId;
     * setDialogSendMessage leaves it at 1, while the other three factories overwrite it.
     */
    private long oppositeOwner = 1;// 接受人
    /**
     * Chat-type codes 0 to 5; no field of this class stores them, so callers must keep them
     * elsewhere.
     */
    public static final int CHAT_TYPE_UNKNOWNCHAT = 0;// 未知的类型
    public static final int CHAT_TYPE_DOUBLECHAT = 1;// 双人聊天
    public static final int CHAT_TYPE_GROUPCHAT = 2;// 群聊
    public static final int CHAT_TYPE_MULTICHAT = 3; // 多人聊天窗口
    public static final int CHAT_TYPE_TEMPCHAT = 4; // 临时会话
    public static final int CHAT_TYPE_TEMPCHATINGROUP = 5; // 群聊中的临时会话
    
    private String displayMsg = " ";// 需要显示的消息
    /**
     * Placeholder the image factories put in displayMsg in place of the image URL; makeMessageChat
     * also puts it in msgBody.
     */
    public static final String DISPAYMSG_IMG = "[图片]";
    private int displayMsgType = 0;// 展示消息类型：文本;图片消息等
    /**
     * Item layout codes stored in displayMsgType: left and right text or image, left group
     * variants and a date row; the outgoing factories use the right-side codes.
     */
    public static final int ITEM_TYPE_LEFT_TEXT = 0;
    public static final int ITEM_TYPE_LEFT_IMG = 1;
    public static final int ITEM_TYPE_RIGHT_TEXT = 2;
    public static final int ITEM_TYPE_RIGHT_IMG = 3;
    public static final int ITEM_TYPE_LEFT_GROUP_TEXT = 4;
    public static final int ITEM_TYPE_LEFT_GROUP_IMG = 5;
    public static final int ITEM_TYPE_DATE = 6;
    /**
     * Equals the number of item codes above, 0 to 6, so it is one past the largest code.
     */
    public static final int ITEM_TYPE_TOTAL = 7;
    /**
     * Set only by makeMessageChat and makeSendGroupMessage from their caller's argument; messages
     * built any other way keep 0.
     */
    private int displayImgType; //image resource
    private String displayTime = " ";//展示给用户看的格式化时间
    /**
     * Both flags start at 0 and no factory sets them, so only explicit setter calls change them.
     */
    private int isParse = 0;//判断是否有解析UI（批量转发）
    private int isGray = 0;//毒消息出现灰色
    private String account;

    public MessageChat() {
        super();
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public String getThumbnailUrl() {
    	return thumbnailUrl;
    }
    
    public void setThumbnailUrl(String thumbnailUrl) {
    	this.thumbnailUrl = thumbnailUrl;
    }

    public boolean isInOut() {
        return inOut;
    }

    public void setInOut(boolean inOut) {
        this.inOut = inOut;
    }

    public boolean isReadOrNot() {
        return readOrNot;
    }

    public void setReadOrNot(boolean readOrNot) {
        this.readOrNot = readOrNot;
    }

    public int getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(int sentStatus) {
        this.sentStatus = sentStatus;
    }

    public long getOppositeUid() {
        return oppositeUid;
    }

    public void setOppositeUid(long oppositeUid) {
        this.oppositeUid = oppositeUid;
    }

    public String getMsgCtime() {
        return msgCtime;
    }

    public void setMsgCtime(String msgCtime) {
        this.msgCtime = msgCtime;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getSystemMsgType() {
        return systemMsgType;
    }

    public void setSystemMsgType(int systemMsgType) {
        this.systemMsgType = systemMsgType;
    }
    /**
     * 对方用户名
     */
    public String getDisplayName() {
    	return displayName;
    }
    public void setDisplayName(String displayName) {
    	this.displayName = displayName;
    }
    /**
     * 需要显示的头像url
     */
    public String getHeadURL() {
    	return headURL;
    }
    public void setHeadURL(String headURL) {
    	this.headURL = headURL;
    }
    /**
     * 群id
     */
    public long getGroupId() {
    	// The group id is backed by oppositeOwner, so it shares that field's default of 1 and
    	// appears as oppositeOwner in toString.
    	return oppositeOwner;
    }
    public void setGroupId(long oppositeOwner) {
    	this.oppositeOwner = oppositeOwner;
    }
    /**
     * 需要显示的消息内容
     */
    public String getDisplayMsg() {
    	return displayMsg;
    }
    
    public void setDisplayMsg(String displayMsg) {
    	this.displayMsg = displayMsg;
    }

    /**
     * 需要显示的消息在UI的类型
     */
    public void setDisplayMsgType(int displayMsgType) {
    	this.displayMsgType = displayMsgType;
    }

    public int getDisplayMsgType() {
    	return displayMsgType;
    }

    /**
     * 需要显示的消息时间
     */
    public String getDisplayTime() {
    	return displayTime;
    }
    public void setDisplayTime(String displayTime) {
    	this.displayTime = displayTime;
    }
    /**
     * 是否需要解析（批转发）
     */
    public int getIsParse() {
    	return isParse;
    }
    
    public void setIsParse(int isParse) {
    	this.isParse = isParse;
    }

    /**
     * 是否同意请求加群或加好友
     */
    public int getAgree() {
    	return agree;
    }
    
    public void setAgree(int agree) {
    	this.agree = agree;
    }
    
    /**
     * 是否需要置灰（毒消息）
     */
    public int getIsGray() {
    	return isGray;
    }
    
    public void setIsGray(int isGray) {
    	this.isGray = isGray;
    }
    
    public String getAccount() {
    	return account;
    }
    
    public void setAccount(String account) {
    	this.account = account;
    }
    /**
     * 需要显示的图片的资源ID
     */
    public int getDisplayImgType() {
    	return displayImgType;
    }
    public void setDisplayImgType(int displayImgType) {
    	this.displayImgType = displayImgType;
    }

    /**
     * 设置聊天窗口发消息的MessageChat对象
     *
     * @param chatContent,如果是图片，存储在数据库的内容，应为图片url
     * @param sendStatus,发送状态
     */
    public static MessageChat setDialogSendMessage(int from, int to,
                                                   String chatContent, int sendStatus, int msgType, int systemMsgType) {
        // Builds an outgoing text message to `to`: the content doubles as body and display text,
        // and the item type is right-side text; int ids widen to long in setOppositeUid.
        MessageChat msg = new MessageChat();
        msg.setOppositeUid(to);
        msg.setReadOrNot(true);
        msg.setMsgBody(chatContent);
        msg.setInOut(true);
        // The clock is read once so that msgCtime and displayTime describe the same instant; two
        // separate reads could disagree.
        long timeMs = DateUtil.getGMT8TimeLongMillis();
        msg.setMsgCtime(String.valueOf(timeMs));
        msg.setDisplayTime(DateUtil.longToStringTime(timeMs, "yyyy-MM-dd HH:mm:ss"));
        msg.setSentStatus(sendStatus);
        msg.setMsgType(msgType);
        msg.setSystemMsgType(systemMsgType);
        msg.setDisplayMsg(chatContent);
        msg.setDisplayMsgType(ITEM_TYPE_RIGHT_TEXT);// 消息要展示出来是右侧的文本消息类型
        return msg;
    }

    /**
     * 构造要发送的图片类型的消息对象MessageChat
     */
    public static MessageChat makeMessageChat(
            int sender, int receiver, int sentStatus, int msgType, int systemMsgType, String url,
            int displayImgType) {
        // Builds an outgoing image: the URL goes only to thumbnailUrl while msgBody and displayMsg
        // both get the placeholder, and receiver fills both oppositeUid and the group id.
        MessageChat msgChat = new MessageChat();
        msgChat.setOppositeUid(receiver); // 给receiver保存对方的uid
        msgChat.setReadOrNot(true);// 是否已读(true:已读；false:未读)，如果是自己发的消息，应该是true状态
        msgChat.setThumbnailUrl(url);// 图片消息时的链接地址
        msgChat.setInOut(true);// 消息流向：true代表sender发给receiver的消息，false代表receiver发给sender的消息
        msgChat.setMsgBody(DISPAYMSG_IMG);
        long sendTime = DateUtil.getGMT8TimeLongMillis();
        msgChat.setMsgCtime(String.valueOf(sendTime)); // 取当前时间为发送的时间
        msgChat.setDisplayTime(DateUtil.longToStringTime(sendTime, "yyyy-MM-dd HH:mm:ss"));// 展示给用户看
        msgChat.setSentStatus(sentStatus);
        msgChat.setMsgType(msgType);
        msgChat.setSystemMsgType(systemMsgType);
        msgChat.setDisplayMsgType(ITEM_TYPE_RIGHT_IMG);// 仅仅供自己发的图片消息显示到自己聊天窗口时用
        msgChat.setDisplayImgType(displayImgType);
        
        msgChat.setDisplayMsg(DISPAYMSG_IMG);
        msgChat.setGroupId(receiver);
        return msgChat;
    }
    
    /**
     * 聊天窗口发消息的MessageChat对象
     *
     * @param chatContent,如果是图片，存储在数据库的内容，应为图片url
     * @param sendStatus,发送状态
     */
    public static MessageChat makeSendMessage(long from, long to, String chatContent, int sendStatus, int msgType, int systemMsgType) {
	// Same steps as setDialogSendMessage but with long ids, and the group id is also set to `to`.
	MessageChat msg = new MessageChat();
	msg.setOppositeUid(to);
	msg.setReadOrNot(true);
	msg.setMsgBody(chatContent);
	msg.setInOut(true);
        long timeMs = DateUtil.getGMT8TimeLongMillis();
        msg.setMsgCtime(String.valueOf(timeMs));
        msg.setDisplayTime(DateUtil.longToStringTime(timeMs, "yyyy-MM-dd HH:mm:ss"));

	msg.setSentStatus(sendStatus);
	msg.setMsgType(msgType);
    msg.setSystemMsgType(systemMsgType);
	msg.setDisplayMsg(chatContent);
	msg.setDisplayMsgType(ITEM_TYPE_RIGHT_TEXT);// 消息要展示出来是右侧的文本消息类型
	msg.setGroupId(to);
	return msg;

    }
    /**
     * 聊天窗口发消息的MessageChat对象
     *
     * @param chatContent,如果是图片，存储在数据库的内容，应为图片url
     * @param sendStatus,发送状态
     */
    public static MessageChat makeSendGroupMessage(int from, int to, String chatContent, int sendStatus, int msgType,
                                                   int systemMsgType, int displayMsgType, int imgType) {
        // Unlike the other factories, oppositeUid is set from `from`, not `to`, while the group id
        // gets `to`; the display and image types come from the caller.
        MessageChat msg = new MessageChat();
        msg.setOppositeUid(from);
        msg.setReadOrNot(true);
        msg.setMsgBody(chatContent);
        msg.setInOut(true);

        long timeMs = DateUtil.getGMT8TimeLongMillis();
        msg.setMsgCtime(String.valueOf(timeMs));
        msg.setDisplayTime(DateUtil.longToStringTime(timeMs, "yyyy-MM-dd HH:mm:ss"));

        msg.setSentStatus(sendStatus);
        msg.setMsgType(msgType);
        msg.setSystemMsgType(systemMsgType);
        // Only the right-image type swaps content: with displayMsgType 3, chatContent is treated
        // as the image URL and copied to thumbnailUrl, and displayMsg shows the placeholder; any
        // other type, e.g. 2, shows chatContent directly. msgBody keeps chatContent in both cases.
        if (displayMsgType == MessageChat.ITEM_TYPE_RIGHT_IMG) {
            msg.setDisplayMsg(MessageChat.DISPAYMSG_IMG);
            msg.setThumbnailUrl(chatContent);
        } else {
            msg.setDisplayMsg(chatContent);
        }
        msg.setDisplayMsgType(displayMsgType);
        msg.setGroupId(to);
        msg.setDisplayImgType(imgType);
        return msg;

    }
    
    @Override
    public String toString() {
        // Lists every instance field, with the group id under its field name oppositeOwner; an
        // unset account prints as "null".
        return "MessageChat [msgId=" + msgId + ", msgBody=" + msgBody
                + ", thumbnailUrl=" + thumbnailUrl + ", inOut=" + inOut
                + ", readOrNot=" + readOrNot + ", sentStatus=" + sentStatus
                + ", oppositeUid=" + oppositeUid + ", msgCtime=" + msgCtime
                + ", msgType=" + msgType + ", systemMsgType=" + systemMsgType
                + ", agree=" + agree + ", displayName=" + displayName
                + ", headURL=" + headURL + ", oppositeOwner=" + oppositeOwner + ", displayMsg="
                + displayMsg + ", displayImgType=" + displayImgType + ", displayMsgType=" + displayMsgType
                + ", displayTime=" + displayTime
                + ", isParse=" + isParse + ", isGray=" + isGray 
                + ", account=" + account + "]";
        
    }

}
