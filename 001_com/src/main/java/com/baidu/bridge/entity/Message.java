/*
 * Basic message bean with a read flag, opposite uid, system message type and time, each behind a
 * plain getter and setter.
 */
package com.baidu.bridge.entity;

/**
 * 消息JavaBean
 * <p>
 */
public class Message {

	private static final String TAG = "Message";

	protected boolean readOrNot;// 已读-true
	
	protected long oppositeUid = 0;

	private int sysMsgType = 0;

	/** 消息时间 */
	private String msgTime;

	public String getMsgTime() {
		return msgTime;
	}

	public long getOppositeUid() {
		return oppositeUid;
	}

	public int getSysMsgType() {
		return sysMsgType;
	}

	public boolean isReadOrNot() {
		return readOrNot;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	/**
	 * Takes an int although the field is a long, so the value is widened and ids beyond int range
	 * cannot be set through it.
	 */
	public void setOppositeUid(int oppositeUid) {
		this.oppositeUid = oppositeUid;
	}

	public void setReadOrNot(boolean readOrNot) {
		this.readOrNot = readOrNot;
	}

	public void setSysMsgType(int sysMsgType) {
		this.sysMsgType = sysMsgType;
	}

}
