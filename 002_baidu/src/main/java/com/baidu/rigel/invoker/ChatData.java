package com.baidu.rigel.invoker;

import com.baidu.rigel.db.DBManager;
import com.baidu.rigel.domain.HistoryMessage;

import java.util.ArrayList;

/**
 * Static pass-throughs to the DBManager singleton. Nothing is cached here, so every call goes to
 * the database.
 */
public class ChatData {

	/**
	 * 查询聊天记录
	 * 
	 * @param vid
	 * @param firstLoadNumber
	 * @return
	 */
	public static ArrayList<HistoryMessage> queryHistoryMessage(String vid, int firstLoadNumber) {
		// The first page always starts at offset 0.
		ArrayList<HistoryMessage> firstLoadHistoryMsgs =  DBManager.getInstance().queryHistoryMessages(vid, 0, firstLoadNumber);
		return firstLoadHistoryMsgs;
	}
	
	/**
	 * 历史消息下拉加载
	 * @param vid
	 * @param itemsNumber
	 * @param otherNumber
	 * @return
	 */
	public static ArrayList<HistoryMessage> queryMoreHistoryMessage(String vid, int itemsNumber, int otherNumber) {
		// This overload and the one below differ only by an int or long second argument. An int
		// argument picks this one; a long picks the db_id one.
		ArrayList<HistoryMessage> moreHistoryMsgs =  DBManager.getInstance().queryHistoryMessages(vid, itemsNumber, otherNumber);
		return moreHistoryMsgs;
	}
	
	/**
	 * 历史消息下拉加载
	 * @param vid
	 * @param db_id
	 * @param pageSize
	 * @return
	 */
	public static ArrayList<HistoryMessage> queryMoreHistoryMessage(String vid, long db_id, int pageSize) {
		// Chosen only when the second argument is a long. Paging follows from db_id here rather
		// than from an item count.
		ArrayList<HistoryMessage> moreHistoryMsgs =  DBManager.getInstance().queryHistoryMessages(vid, db_id, pageSize);
		return moreHistoryMsgs;
	}
	
	/**
	 * 清空聊天记录
	 * @param siteId
	 */
	public static void delHistoryMessageBySiteId(String siteId) {
		DBManager.getInstance().deleteBySiteId(siteId);
	}
	
	/**
	 * 合并vid
	 * @param oldVid
	 * @param newVid
	 */
	public static boolean mergeVid(String oldVid, String newVid) {
		// Returns DBManager's result unchanged.
		return DBManager.getInstance().mergeVid(oldVid, newVid);
	}

}
