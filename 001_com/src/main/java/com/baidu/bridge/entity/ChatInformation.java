/*
 * Holds one chat message as a serializable record: the raw message data (ids, body, sender and
 * receiver, times, read and send state) alongside values prepared for showing it in a chat list,
 * such as the display text, name, time, images and voice length. Nearly every field is reached
 * through plain getters and setters. getFormatDisplayName is the one that computes its result: it
 * falls back to a sub-account lookup and then to a fixed label. Bitmaps and the nested ImageItem
 * are transient, so they live only in memory.
 */
package com.baidu.bridge.entity;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;

import com.baidu.bridge.logic.SubAccountManager;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public class ChatInformation implements Serializable {
	/**
	 * Fixed so Java serialization uses this value rather than one computed from the class shape;
	 * changing it stops earlier serialized instances from being read back.
	 */
	private static final long serialVersionUID = 6773243399770716077L;

	/**
	 * Row layout types for a chat list, numbered 0 to 11: left and right variants for text, image,
	 * voice and position messages, plus left group text and image, date rows and history rows.
	 */
	public static final int ITEM_TYPE_LEFT_TEXT = 0;
	public static final int ITEM_TYPE_LEFT_IMG = 1;
	public static final int ITEM_TYPE_RIGHT_TEXT = 2;
	public static final int ITEM_TYPE_RIGHT_IMG = 3;
	public static final int ITEM_TYPE_LEFT_GROUP_TEXT = 4;
	public static final int ITEM_TYPE_LEFT_GROUP_IMG = 5;
	public static final int ITEM_TYPE_DATE = 6;

	public static final int ITEM_TYPE_HISTORY = 7;
	public static final int ITEM_TYPE_LEFT_VOICE = 8;
	
	public static final int ITEM_TYPE_RIGHT_VOICE = 9;
	public static final int ITEM_TYPE_RIGHT_POSITION = 10;
	public static final int ITEM_TYPE_LEFT_POSITION = 11;
	
	/**
	 * Equals the highest type value plus one (11 + 1 = 12), so it counts types 0 through 11; a new
	 * type means raising it.
	 */
	public static final int ITEM_TYPE_TOTAL = 12;	//条目类型总数
	
	public static int READ = 1; // 已读
	public static int UNREAD = 0; // 未读

	public static final String CHAT_BELONG = "@";
	public static final String CHAT_COLON = " : ";
	public static final String CHAT_ELLIPSIS = "...";
	
	public int isParse;
	
	/** 显示用的图片 */
	public transient Bitmap displayImage;
	/** 显示用的图片 名称 */
	public String displayImageFileName;

	/** 显示用的图片 格式 */
	public String displayImageFileFormat;
	/** 下载进度 */
	public int process;

	/** 显示用的图片类型 */
	public int displayImageType;

	/** 显示用的头像类型 */
	public int displayHeadImageType;

	/** 数据表id **/
	public long msgDbId;

	/** 消息内容 */
	public String msgBody;

	public String url;

	/**
	 * Starts at -1 until setUrlSafety stores a value; urlSafetys starts null, so readers must
	 * check it before iterating.
	 */
	public int urlSafety = -1;
	public List urlSafetys = null;
	
	/** 是否已读 0-未读 1-已读 */
	public int readOrNot;

	public boolean msgInOut;

	/** 会话对方 uid */
	public long oppositeUid;

	/** 消息CTime */
	public String msgCtime;
	
	public int msgType;
	
	public int type;
	
	public String displayMsg;

	/** 显示类型 */
	public int displayMsgType;
	
	public String time;
	public String displayTime;
	
	public long from;
	
	public long to;
	
	/**
	 * getFormatDisplayName uses this value in two ways: as the lookup key, converted with
	 * String.valueOf, and as a sign test, where a value above 0 picks the agent label.
	 */
	public long fromsub;
	
	public int subid;
	
	public int nextsubid;
	
	public int waitack;
	
	public String displayName;
	public String headURL;
	public long oppositeOwner;
	
	public int basemsgid;
	public int msgid;
	
	private String smallImgPath;
	private String sourceImgPath;	
	
	/**
	 * 是否正在下载
	 */
	public boolean isVoiceDownloading;
	
	/**
	 * 是否是访客的ID
	 */
	public boolean isVisitor;

	public int sentStatus;

	private int uploadProgress;

	/**
	 * Transient like displayImage, so serialization does not write it and it is null after an
	 * instance is read back; ImageItem does not implement Serializable.
	 */
	private transient ImageItem imageItem;
	
	private String md5;
	
	private String sessionId;

	/**
	 * Both default to 0, so a message without a position reports coordinates 0,0.
	 */
	public double longitude = 0;
	public double latitude = 0;
	
	private String bcsname;
	private int voiceLength;
	
	public int systemMsgType = 0;
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getBcsname() {
		return bcsname;
	}
	public int getDisplayHeadImageType() {
		return displayHeadImageType;
	}
	public Bitmap getDisplayImage() {
		return displayImage;
	}
	public String getDisplayImageFileFormat() {
		return displayImageFileFormat;
	}
	public String getDisplayImageFileName() {
		return displayImageFileName;
	}
	public int getDisplayImageType() {
		return displayImageType;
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
	/**
	 * Uses displayName unless it is empty or the literal text "null". Otherwise it looks up
	 * fromsub in SubAccountManager's resultsBySubId and takes that entry's name. With no entry, it
	 * returns 客服 for fromsub above 0 and 访客 for 0 or below. Example: displayName null, fromsub
	 * 1024, no entry gives 客服.
	 */
	public String getFormatDisplayName() {
		String name;
		if(TextUtils.isEmpty(displayName) || "null".equals(displayName)){
			// The cast throws ClassCastException if the map holds another type under this key; a
			// missing key gives null and falls through to the fixed labels.
			SubAccountQueryResultEnty enty = (SubAccountQueryResultEnty) SubAccountManager.getInstance().resultsBySubId.get(String.valueOf(fromsub));
			if(enty != null){
				name = enty.getName();
			} else {
				name = fromsub> 0? "客服":"访客";
			}
		} else {
			name = displayName;
		}
		return name;
	}
	public long getFromsub() {
		return fromsub;
	}
	public String getHeadURL() {
		return headURL;
	}
	public ImageItem getImageItem() {
		return imageItem;
	}
	public String getMd5() {
		return md5;
	}
	public String getMsgBody() {
		return msgBody;
	}
	public String getMsgCtime() {
		return msgCtime;
	}
	public long getMsgDbId() {
		return msgDbId;
	}
	public int getMsgType() {
		return msgType;
	}
	public long getOppositeOwner() {
		return oppositeOwner;
	}
	public long getOppositeUid() {
		return oppositeUid;
	}
	public int getReadOrNot() {
		return readOrNot;
	}
	public int getSentStatus() {
		return sentStatus;
	}
	public String getSessionId() {
		return sessionId;
	}
	public String getSmallImgPath() {
		return smallImgPath;
	}
	public String getSourceImgPath() {
		return sourceImgPath;
	}
	public int getSystemMsgType() {
		return systemMsgType;
	}
	public String getToken() {
		return token;
	}
	public int getUploadProgress() {
		return uploadProgress;
	}
	public String getUrl() {
		return url;
	}
	public int getUrlSafety() {
		return urlSafety;
	}
	public int getVoiceLength() {
		return voiceLength;
	}
	/**
	 * Puts fixed starting values into the protocol header fields and clears sender, receiver, time
	 * and sub ids; waitack and all message content fields keep their values.
	 */
	public void initMsgRequest(){
		type = 1;
		from = 0;
		to = 0;
		time = "";
		basemsgid = 56792536;
		msgid = 2;
		subid = 0;
		nextsubid = 0;
	}
	public boolean isMsgInOut() {
		return msgInOut;
	}
	public void setBcsname(String bcsname) {
		this.bcsname = bcsname;
	}
	public void setDisplayHeadImageType(int displayHeadImageType) {
		this.displayHeadImageType = displayHeadImageType;
	}
	public void setDisplayImage(Bitmap displayImage) {
		this.displayImage = displayImage;
	}
	public void setDisplayImageFileFormat(String displayImageFileFormat) {
		this.displayImageFileFormat = displayImageFileFormat;
	}
	public void setDisplayImageFileName(String displayImageFileName) {
		this.displayImageFileName = displayImageFileName;
	}
	public void setDisplayImageType(int displayImageType) {
		this.displayImageType = displayImageType;
	}
	public void setDisplayMsg(String displayMsg) {
		this.displayMsg = displayMsg;
	}
	public void setDisplayMsgType(int displayMsgType) {
		this.displayMsgType = displayMsgType;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public void setDisplayTime(String displayTime) {
		this.displayTime = displayTime;
	}
	public void setFromsub(long fromsub) {
		this.fromsub = fromsub;
	}
	public void setHeadURL(String headURL) {
		this.headURL = headURL;
	}
	public void setImageItem(ImageItem imageItem) {
		this.imageItem = imageItem;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public void setMsgBody(String msgBody) {
		this.msgBody = msgBody;
	}
	public void setMsgCtime(String msgCtime) {
		this.msgCtime = msgCtime;
	}
	public void setMsgDbId(long msgDbId) {
		this.msgDbId = msgDbId;
	}
	public void setMsgInOut(boolean msgInOut) {
		this.msgInOut = msgInOut;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public void setOppositeOwner(long oppositeOwner) {
		this.oppositeOwner = oppositeOwner;
	}
	public void setOppositeUid(long oppositeUid) {
		this.oppositeUid = oppositeUid;
	}
	public void setReadOrNot(int readOrNot) {
		this.readOrNot = readOrNot;
	}
	public void setSentStatus(int sentStatus) {
		this.sentStatus = sentStatus;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public void setSmallImgPath(String smallImgPath) {
		this.smallImgPath = smallImgPath;
	}
	public void setSourceImgPath(String sourceImgPath) {
		this.sourceImgPath = sourceImgPath;
	}
	public void setSystemMsgType(int systemMsgType) {
		this.systemMsgType = systemMsgType;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setUploadProgress(int uploadProgress) {
		this.uploadProgress = uploadProgress;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setUrlSafety(int urlSafety) {
		this.urlSafety = urlSafety;
	}
	public void setVoiceLength(int voiceLength) {
		this.voiceLength = voiceLength;
	}
	/**
	 * Declared after its accessors, which Java allows; toString prints it.
	 */
	private String token;

	/**
	 * Builds a debug string of most fields. It leaves out the image paths, md5, sessionId,
	 * urlSafety, coordinates, upload progress, the voice download and visitor flags, and
	 * imageItem. displayImage prints through Bitmap's own toString.
	 */
	@Override
	public String toString() {
		return "ChatInformation [msgDbId=" + msgDbId + ", msgBody=" + msgBody
				+ ", url=" + url + ", readOrNot=" + readOrNot + ", msgInOut="
				+ msgInOut + ", oppositeUid=" + oppositeUid + ", msgCtime="
				+ msgCtime + ", msgType=" + msgType + ", systemMsgType="
				+ systemMsgType + ", type=" + type + ", from=" + from
				+ ", to=" + to + ", time=" + time + ", basemsgid=" + basemsgid
				+ ", msgid=" + msgid + ", subid=" + subid + ", nextsubid="
				+ nextsubid + ", waitack=" + waitack + ", displayName="
				+ displayName + ", headURL=" + headURL + ", oppositeOwner="
				+ oppositeOwner + ", displayMsg=" + displayMsg
				+ ", displayMsgType=" + displayMsgType + ", displayTime="
				+ displayTime + ", isParse=" + isParse + ", displayImage="
				+ displayImage + ", displayImageFileName="
				+ displayImageFileName + ", displayImageFileFormat="
				+ displayImageFileFormat + ", process=" + process
				+ ", displayImageType=" + displayImageType
				+ ", displayHeadImageType=" + displayHeadImageType
				+ ", sentStatus=" + sentStatus + ", bcsname=" + bcsname
				+ ", voiceLength=" + voiceLength + ", token=" + token + "]";
	}

	/**
	 * Per-image drawing and download state attached to a message through imageItem.
	 */
	public static class ImageItem {
		public Rect rect;
		public int index;
		public Rect srcRect;
		public int progress;//下载图片的进度
		public boolean isRecycled;
		/**
		 * The garbage collector can clear the referent at any time, so get() may return null and
		 * callers must check it.
		 */
		public WeakReference mProgressRefer;//缓存的下载进度
		public String url;//下载的地址
		public String bscName;
		public int rotate=-1;

		/**
		 * Only bscName is set here; rect, srcRect, url and mProgressRefer start null, and progress
		 * and index start at 0.
		 */
		public ImageItem(String bscName) {
			this.bscName = bscName;
		}
	}
	
}
