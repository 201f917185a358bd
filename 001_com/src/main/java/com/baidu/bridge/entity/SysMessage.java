/*
 * System-message model that adds the other party's account, head image and display name, group id
 * and name, an agreement status, a gray flag, a type, display text, a request sequence number and
 * a message id to Message. Except for imid and TAG, each field is private and is read and written
 * through its own getter and setter, with no logic between them.
 */
package com.baidu.bridge.entity;

public class SysMessage extends Message {
	private static final String TAG = "SysMessage";
	private String oppositeAcount;
	private String oppositeHeader;
	private String oppositeDisplayname;
	private int agree;
	private int isGray;
	private int type;
	

	private String groupDisplayname;
	/**
	 * Held as an int, while MessageChat keeps its group id as a long.
	 */
	private int gid;

	private String displayMsg;
	private int reqSeqId;
	private int id; // message id;
	
	/**
	 * Public and without accessors, unlike the private id handled by getId and setId.
	 */
	public int imid;

    public int getAgree() {
		return agree;
	}
	public String getDisplayMsg() {
		return displayMsg;
	}
	public int getGid() {
		return gid;
	}
	public String getGroupDisplayname() {
		return groupDisplayname;
	}
	public int getId() {
		return id;
	}
	public int getIsGray() {
		return isGray;
	}
	public String getOppositeAcount() {
		return oppositeAcount;
	}
	public String getOppositeDisplayname() {
		return oppositeDisplayname;
	}
	public String getOppositeHeader() {
		return oppositeHeader;
	}
	public int getReqSeqId() {
		return reqSeqId;
	}
	public int getType() {
		return type;
	}
	public void setAgree(int agree) {
		this.agree = agree;
	}
	public void setDisplayMsg(String displayMsg) {
		this.displayMsg = displayMsg;
	}
	public void setGid(int gid) {
		this.gid = gid;
	}
	public void setGroupDisplayname(String groupDisplayname) {
		this.groupDisplayname = groupDisplayname;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setIsGray(int isGray) {
		this.isGray = isGray;
	}
	public void setOppositeAcount(String oppositeAcount) {
		this.oppositeAcount = oppositeAcount;
	}
public void setOppositeDisplayname(String oppositeDisplayname) {
		this.oppositeDisplayname = oppositeDisplayname;
	}

    public void setOppositeHeader(String oppositeHeader) {
		this.oppositeHeader = oppositeHeader;
	}
	public void setReqSeqId(int reqSeqId) {
		this.reqSeqId = reqSeqId;
	}
	public void setType(int type) {
		this.type = type;
	}
	
}
