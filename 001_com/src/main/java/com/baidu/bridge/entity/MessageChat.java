/*
 * Model for one chat message, holding server-side data (ids, body, url, status and type codes,
 * voice data, session id) next to UI fields such as displayMsg, displayTime and displayMsgType
 * that pick and fill a chat-view item. Three static factories build outgoing messages. Each one
 * starts from the empty constructor, marks the message as sent and read, takes msgCtime and
 * displayTime from a single DateUtils2.getCurrentTime reading, and picks an ITEM_TYPE_RIGHT_*
 * display type. The rest is getters and setters; the group id lives in oppositeOwner, and the
 * opposite uid and read flag live in fields of Message.
 */
package com.baidu.bridge.entity;

import com.baidu.bridge.utils.DateUtils2;

public class MessageChat extends Message {
    
    public boolean isAutoSent;

	private static final String TAG = "MessageChat";
	private int msgId;
	private double longitude = 0.0, latitude = 0.0;
	/**
	 * Starts at -1, and setUrlSafety is the only writer in this class.
	 */
	private int urlSafety = -1; //非0表示有危险
	private String msgBody = "", url = "";
	private String account;//发送消息方的account
	/**
	 * The factories fill this with the DateUtils2.getCurrentTime value written as a decimal
	 * string, not a formatted date; displayTime holds the formatted form.
	 */
	private String msgCtime = "";
	private boolean inOut;// 消息是收到的还是发送的，true表示发送false表示收到
	private int sentStatus;// E_MSG_STATUS
	private int msgType;// E_MSG_TYPE.h
	private int systemMsgType; // E_SYS_MSG_TYPE.h
	private int agree;// E_MSG_STATUS
	private String displayName = "";
	private String headURL = "";
	private String displayMsg = ""; //格式化后待显示的文本
	private String displayTime = ""; //待显示的时间
	/**
	 * Backing field for getGroupId and setGroupId. makeSendMessage and makeSendVoice set it to the
	 * receiver, while setDialogSendMessage leaves the default 1.
	 */
	private long oppositeOwner = 1;
	/**
	 * The factories store ITEM_TYPE_* values here, not CHAT_TYPE_* ones; the default 0 is the
	 * value of both CHAT_TYPE_UNKNOWNCHAT and ITEM_TYPE_LEFT_TEXT.
	 */
	private int displayMsgType = CHAT_TYPE_UNKNOWNCHAT; //待显示的消息类型
	private int displayImgType; //图片消息的url类型
	private int isParse = 0;
	private int isGray = 0; //对方是否被拉黑,灰名单
	private String token = ""; // 百度移动推送的token值
	private String bcsname = "";  // 语音BCS的服务器id
	private int voiceDuration = 0; //语音时长
	/**
	 * Among the factories only makeSendMessage sets this; the other two leave it empty.
	 */
	private String sessionId = ""; // 会话id
	private int fromSub = 0; // 0表示消息来自主账户，1表示消息来自子账户
	

	/**
	 * 待显示的消息类型说明
	 **/
	public static final int CHAT_TYPE_UNKNOWNCHAT = 0;//显示来自无效消息 
	public static final int CHAT_TYPE_DOUBLECHAT = 1;//一对一在线
	public static final int CHAT_TYPE_GROUPCHAT = 2;//在线群聊
	public static final int CHAT_TYPE_MULTICHAT = 3;//多人在线
	public static final int CHAT_TYPE_TEMPCHAT = 4;//临时会话
	public static final int CHAT_TYPE_TEMPCHATINGROUP = 5;//临时群聊
	
	/**
	 * CHAT_VIEW中item的类型
	 */
	public static final int ITEM_TYPE_LEFT_TEXT = 0;
	/**
	 * The factories in this class assign only RIGHT_TEXT, RIGHT_IMG, RIGHT_POSITION and
	 * RIGHT_VOICE from this set.
	 */
	public static final int ITEM_TYPE_LEFT_IMG = 1;
	public static final int ITEM_TYPE_RIGHT_TEXT = 2;
	public static final int ITEM_TYPE_RIGHT_IMG = 3;
	public static final int ITEM_TYPE_LEFT_GROUP_TEXT = 4;
	public static final int ITEM_TYPE_LEFT_GROUP_IMG = 5;
	public static final int ITEM_TYPE_DATE = 6;
	public static final int ITEM_TYPE_TOTAL = 7;
	public static final int ITEM_TYPE_LEFT_VOICE = 8;
	public static final int ITEM_TYPE_RIGHT_VOICE = 9;
	public static final int ITEM_TYPE_RIGHT_POSITION = 10;
	public static final int ITEM_TYPE_LEFT_POSITION = 11;
	
	//显示格式化类型
	public static final String DISPAYMSG_IMG = "[图片]";
	
	public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

	/**
	 * Leaves each field of this class at its declared initializer (oppositeOwner 1, urlSafety -1,
	 * empty strings); the factories below fill in the rest.
	 */
	public MessageChat(){
		
	}
	
	/**
	 * 生成会话消息MODEL
	 * */
	public static MessageChat makeSendMessage(long sender, long receiver, String sesId, String msgBody,
			int msgStatus, int msgType, int sysMsgType) {

		MessageChat msg = new MessageChat();
		// The opposite uid here and the group id at the end both take receiver, so for this
		// factory the two are equal.
		msg.setOppositeUid(receiver);
		msg.setReadOrNot(true);
		msg.setMsgBody(msgBody);
		msg.setInOut(true);

		// One clock read serves both msgCtime and displayTime, so the raw and formatted times of
		// the message match.
		long sendingTimestamp = DateUtils2.getCurrentTime();
		msg.setMsgCtime(String.valueOf(sendingTimestamp));
		msg.setDisplayTime(DateUtils2.formatTime(sendingTimestamp, "yyyy-MM-dd HH:mm:ss"));
		msg.setSentStatus(msgStatus);
		msg.setMsgType(msgType);
		msg.setSystemMsgType(sysMsgType);
		// The display text starts as the raw body; nothing in this method rewrites it, not even
		// for the image marker.
		msg.setDisplayMsg(msgBody);
		msg.setSessionId(sesId);
		//根据消息内容确定显示类型
		if(msgBody!=null&&msgBody.contains(DISPAYMSG_IMG))
			msg.setDisplayMsgType(MessageChat.ITEM_TYPE_RIGHT_IMG);
		else if(msgBody!=null&&msgBody.contains("[位置]")){
				// Reached only when the body lacks DISPAYMSG_IMG, so a body such as "[图片][位置]"
				// ends up as RIGHT_IMG, not RIGHT_POSITION.
				msg.setDisplayMsgType(MessageChat.ITEM_TYPE_RIGHT_POSITION);
		} else {
			// A null body also lands here because of the null checks above, giving RIGHT_TEXT
			// rather than an exception.
			msg.setDisplayMsgType(MessageChat.ITEM_TYPE_RIGHT_TEXT);
		}

		msg.setGroupId(receiver);
		return msg;
	}
	

	
	/**
	 * Builds an outgoing voice message the same way as makeSendMessage for the receiver, read flag
	 * and timestamps. Here the system type is fixed at 0, the display type is RIGHT_VOICE whatever
	 * the body holds, and bcsname and voiceDuration are stored; the session id is left empty.
	 */
	public static MessageChat makeSendVoice(long sender, long receiver, String msgBody,String bcsname, int voiceDuration, int msgStatus, int msgType) {
		MessageChat msg = new MessageChat();
		msg.setOppositeUid(receiver);
		msg.setReadOrNot(true);
		msg.setMsgBody(msgBody);
		msg.setInOut(true);

		long sendingTimestamp = DateUtils2.getCurrentTime();
		msg.setMsgCtime(String.valueOf(sendingTimestamp));
		msg.setDisplayTime(DateUtils2.formatTime(sendingTimestamp,
				"yyyy-MM-dd HH:mm:ss"));
		msg.setSentStatus(msgStatus);
		msg.setMsgType(msgType);
		msg.setSystemMsgType(0);
		msg.setDisplayMsg(msgBody);
		msg.setDisplayMsgType(MessageChat.ITEM_TYPE_RIGHT_VOICE);

		msg.setGroupId(receiver);
		msg.setBcsname(bcsname);
		msg.setVoiceDuration(voiceDuration);
		return msg;
	}
	
	/**
	 * 对话中的发送消息
	 */
	public static MessageChat setDialogSendMessage(int paraMsg, int virMsg,
			String msgBody, int msgStatus, int msgType, int sysMsgType) {
		// Unlike makeSendMessage, this keeps the default group id 1 and an empty session id, and
		// uses RIGHT_TEXT even when msgBody contains a marker; the int virMsg is widened to the
		// long opposite uid.
		MessageChat msg = new MessageChat();
		msg.setOppositeUid(virMsg);
		msg.setReadOrNot(true);
		msg.setMsgBody(msgBody);
		msg.setInOut(true);

		long sendingTimestamp = DateUtils2.getCurrentTime();
		msg.setMsgCtime(String.valueOf(sendingTimestamp));
		msg.setDisplayTime(DateUtils2.formatTime(sendingTimestamp,
				"yyyy-MM-dd HH:mm:ss"));
		msg.setSentStatus(msgStatus);
		msg.setMsgType(msgType);
		msg.setSystemMsgType(sysMsgType);
		msg.setDisplayMsg(msgBody);
		msg.setDisplayMsgType(MessageChat.ITEM_TYPE_RIGHT_TEXT);

		return msg;
	}
	
	public String getAccount() {
		return account;
	}
	public int getAgree() {
		return agree;
	}
	public String getBcsname() {
		return bcsname;
	}
	public int getDisplayImgType() {
		return displayImgType;
	}
	public String getDisplayMsg() {
		return displayMsg;
	}
	public int getDisplayMsgType() {
		return displayMsgType;
	}
	public String getDisplayName() {
		return displayName;
	}
	public String getDisplayTime() {
		return displayTime;
	}
	public int getFromSub() {
		return fromSub;
	}
    
	/**
	 * Returns oppositeOwner, the field that setGroupId writes; it is 1 unless a factory or
	 * setGroupId has changed it.
	 */
	public long getGroupId() {
		return oppositeOwner;
	}

	public String getHeadURL() {
		return headURL;
	}
	public int getIsGray() {
		return isGray;
	}
	public int getIsParse() {
		return isParse;
	}
	public double getLatitude() {
		return latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}

	public String getMsgBody() {
		return msgBody;
	}
	

	public String getMsgCtime() {
		return msgCtime;
	}

	public int getMsgId() {
		return msgId;
	}

	public int getMsgType() {
		return msgType;
	}
	
	/**
	 * 和自己通讯/建立临时的一对一会话时有效
	 */
	@Override
	public long getOppositeUid() {
		return this.oppositeUid;
	}

	public int getSentStatus() {
		return sentStatus;
	}

	public int getSystemMsgType() {
		return systemMsgType;
	}

	public String getToken() {
		return token;
	}
	public String getUrl() {
		return url;
	}
	
	public int getUrlSafety() {
		return urlSafety;
	}
	
	public int getVoiceDuration() {
		return voiceDuration;
	}
	public boolean isInOut() {
		return inOut;
	}

	@Override
	public boolean isReadOrNot() {
		// readOrNot is declared in Message; each factory here sets it to true.
		return readOrNot;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public void setAgree(int agree) {
		this.agree = agree;
	}
	public void setBcsname(String bcsname) {
		this.bcsname = bcsname;
	}

	public void setDisplayImgType(int displayImgType) {
		this.displayImgType = displayImgType;
	}

	public void setDisplayMsg(String displayMsg) {
		this.displayMsg = displayMsg;
	}
	
	public void setDisplayMsgType(int type) {
		this.displayMsgType = type;
	}
	
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setDisplayTime(String displayTime) {
		this.displayTime = displayTime;
	}

	public void setFromSub(int fromSub) {
		this.fromSub = fromSub;
	}
	
	public void setGroupId(long oppositeOwner) {
		this.oppositeOwner = oppositeOwner;
	}
	
	public void setHeadURL(String headURL) {
		this.headURL = headURL;
	}
	
	public void setInOut(boolean inOut) {
		this.inOut = inOut;
	}

	public void setIsGray(int isGray) {
		this.isGray = isGray;
	}
	
	public void setIsParse(int isParse) {
		this.isParse = isParse;
	}
	
	public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

	public void setMsgBody(String msgBody) {
		// Only the body changes; displayMsg and displayMsgType are not recomputed, so a caller
		// that edits the body after a factory must update them too.
		this.msgBody = msgBody;
		
	}

	public void setMsgCtime(String msgCtime) {
		this.msgCtime = msgCtime;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	/**
	 * 和自己通讯/建立临时的一对一会话时有效
	 */
	public void setOppositeUid(long oppositeUid) {
		this.oppositeUid = oppositeUid;
	}

	@Override
	public void setReadOrNot(boolean r) {
		this.readOrNot = r;
	}

	public void setSentStatus(int sentStatus) {
		this.sentStatus = sentStatus;
	}

	public void setSystemMsgType(int systemMsgType) {
		this.systemMsgType = systemMsgType;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public void setUrlSafety(int urlSafety) {
		this.urlSafety = urlSafety;
	}
	
	public void setVoiceDuration(int voiceDuration) {
		this.voiceDuration = voiceDuration;
	}
	
	@Override
	public String toString() {
		// Covers most fields but leaves out longitude, latitude, urlSafety, token, fromSub and
		// isAutoSent.
		return "MessageChat [msgId=" + msgId + ", msgBody=" + msgBody
				+ ", url=" + url 
				+ ", inOut=" + inOut + ", readOrNot=" + readOrNot
				+ ", sentStatus=" + sentStatus + ", oppositeUid=" + oppositeUid
				+ ", msgCtime=" + msgCtime + ", msgType=" + msgType
				+ ", systemMsgType=" + systemMsgType + ", agree=" + agree
				+ ", displayName=" + displayName + ", headURL=" + headURL
				+ ", oppositeOwner=" + oppositeOwner + ", displayMsg="
				+ displayMsg + ", displayImgType=" + displayImgType
				+ ", bcsname=" + bcsname 
				+ ", voiceDuration=" + voiceDuration 
				+ ", displayMsgType=" + displayMsgType + ", displayTime="
				+ displayTime + ", isParse=" + isParse + ", isGray=" + isGray
				+ ", account=" + account + "sesId" +sessionId+ "]";
	}
	
}
