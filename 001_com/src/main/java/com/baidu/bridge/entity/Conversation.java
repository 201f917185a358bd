package com.baidu.bridge.entity;

/**
 * 会话 (a row of the conversation table)
 */
public class Conversation {
	/**
	 * The fields below are persisted as a row of the conversation table; keep them in step with
	 * its columns.
	 */
	private int id;
	private long oppositeUid;
	private String oppositeDisplayName;
	private String msgBody;
	private String msgCtime;
	private int msgType; // 0 聊天, 1 系统消息
	private int type; // 1 好友, 2 群, 4 访客
	private int unreadCount;
	private int status;
	private int gid;
	private String headMd5;
	/**
	 * chatId and sendStatus are public, so code may read or write them without going through these
	 * accessors.
	 */
	public int chatId; // 最后一条消息的 message._id
	public int sendStatus; // 0 已发送, 1 发送中, 2 发送失败

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public long getOppositeUid() {
		return oppositeUid;
	}
	public void setOppositeUid(long oppositeUid) {
		this.oppositeUid = oppositeUid;
	}
	public String getOppositeDisplayName() {
		return oppositeDisplayName;
	}
	public void setOppositeDisplayName(String oppositeDisplayName) {
		this.oppositeDisplayName = oppositeDisplayName;
	}
	public String getMsgBody() {
		return msgBody;
	}
	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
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
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getUnreadCount() {
		return unreadCount;
	}
	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getGid() {
		return gid;
	}
	public void setGid(int gid) {
		this.gid = gid;
	}
	public String getHeadMd5() {
		return headMd5;
	}
	public void setHeadMd5(String headMd5) {
		this.headMd5 = headMd5;
	}
	public int getChatId() {
		return chatId;
	}
	public void setChatId(int chatId) {
		this.chatId = chatId;
	}
	/**
	 * sendStatus has no getter; readers use the public field directly.
	 */
	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}
}
