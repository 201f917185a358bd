/*
 * Keeps chat messages in the "message" table, one row per message keyed by _id and tied to a
 * contact through opposite_uid. Rows map to MessageChat through toContentValues and fromCursor3.
 * The query methods build SQL, run it under the base class lock and turn the cursor into a list
 * with cursorToItems. Instances come from a per-user cache like the friends helper, and
 * getInstance repoints the shared static dbHelper on a cache hit. The update methods change single
 * columns, such as send status, read flag, url or url safety, either for one _id or for all of a
 * contact's messages.
 */
package com.baidu.bridge.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.ChatInformation;
import com.baidu.bridge.entity.MessageChat;
import com.baidu.bridge.utils.Logger;

import java.util.List;

public class MessageDBUtil extends DataBaseUtil<MessageChat> {
	
	@Override
	protected String[] getColumns() {
		return new String[] { "_id", "msg_body",
				"url", "in_out",
				"read_or_not", "sent_status",
				"opposite_uid", "msg_ctime",
				"msg_type", "system_msg_type",
				"display_name","from_sub","head_url",
				"opposite_owner","display_msg","display_msg_type",
				"display_time","agree","isgray",
				"account","display_img_type","is_parse",
				"bcsname","voice_duration","token",
				"longtitude", "latitude",
				"url_safety"
		};
	}

	@Override
	protected String getTableName() {
		return "message";
	}
	
	/**
	 * Last instance returned by getInstance, rewritten from the cache on every call.
	 */
	private static MessageDBUtil sInstance;
	private MessageDBUtil(String imIdString) {
		super(imIdString);
	}
	
	public static MessageDBUtil getDB() {
		return getInstance();
	}

	/**
	 * Same per-user caching as the friends helper, with the key suffix "_MessageDBUtil". Returns
	 * null while the user id is an empty string.
	 */
	public static MessageDBUtil getInstance() {
		String imIdString = UserManager.getInstance().getImidString();
		if ("".equals(imIdString))
			return null;
		String cacheKey = imIdString + "_MessageDBUtil";
		sInstance = (MessageDBUtil) instanceCache.get(cacheKey);
		if (sInstance == null) {
			sInstance = new MessageDBUtil(imIdString);
			instanceCache.put(cacheKey, sInstance);
		} else {
			dbHelper = helperCache.get(imIdString);
		}
		return sInstance;
	}
	
	/**
	 * Counts a contact's rows by opening a cursor and reading getCount. The count stays 0 when
	 * findWhere returns null. getMessagesBySystemType calls this before it takes the lock itself.
	 */
	public int getMessageCount(long id) {
		synchronized (lock) {
			Logger.debug("MessageDBUtil", "getMessageCount:" +
					id);
			
			int count = 0;
			
			final String where = "opposite_uid" + " ='    " 
		+ id +"'";
            Cursor c = findWhere(where, null, null);
 		    if (c != null) {
			    try {
				    count = c.getCount();
			    } finally {
				    closeCursor(c);
			    }
		    } else {
			    closeCursor(c);
		    }
			
			return count;
		}
	}
	
	/**
	 * Counts rows for one contact whose msg_ctime equals time exactly. Both values are bound as
	 * arguments, and only _id is selected, so the cursor carries one narrow column.
	 */
	public int countSameMessages(long id, String time) {
		synchronized (lock) {
			Logger.debug("MessageDBUtil", "getSameMessageCount:" +
					id + ":" + time);
			
			int count = 0;
			
			final String where = "opposite_uid" + "=?" 
		+ " and " + "msg_ctime" + "=?";
			final String[] args = { String.valueOf(id), time };
            Cursor c = dbHelper.getDatabase().query(getTableName(),
                    new String[] { "_id" }, where, args, null, null, null);
 		    if (c != null) {
			    try {
				    count = c.getCount();
			    } finally {
				    closeCursor(c);
			    }
		    } else {
			    closeCursor(c);
		    }
			
			return count;
		}
	}

	@Override
	public ContentValues toContentValues(Object entity) {
		return toContentValues((MessageChat) entity);
	}
	
	/**
	 * _id is never put, so these values carry no key. Rows are identified by the _id that
	 * fromCursor3 reads back.
	 */
	public ContentValues toContentValues(MessageChat e) {
		ContentValues cv = new ContentValues();
		cv.put("msg_body", e.getMsgBody());
		cv.put("url", e.getUrl());
		cv.put("in_out", e.isInOut());
		cv.put("read_or_not", e.isReadOrNot());
		cv.put("sent_status", e.getSentStatus());
		cv.put("opposite_uid", e.getOppositeUid());
		cv.put("msg_ctime", e.getMsgCtime());
		cv.put("msg_type", e.getMsgType());
		cv.put("system_msg_type", e.getSystemMsgType());
		cv.put("display_name", e.getDisplayName());
		cv.put("head_url", e.getHeadURL());
		cv.put("opposite_owner", e.getGroupId());
		cv.put("display_msg", e.getDisplayMsg());
		cv.put("display_msg_type", e.getDisplayMsgType());
		cv.put("display_time", e.getDisplayTime());
		cv.put("agree", e.getAgree());
		cv.put("isgray", e.getIsGray());
		cv.put("account", e.getAccount());
		cv.put("display_img_type", e.getDisplayImgType());
		cv.put("is_parse", e.getIsParse());
		cv.put("bcsname", e.getBcsname());
		cv.put("from_sub", e.getFromSub());
		cv.put("longtitude", e.getLongitude());
		cv.put("latitude", e.getLatitude());
		cv.put("url_safety", e.getUrlSafety());
		// A second put on the same key replaces the boolean stored above with 1 or 0, the numeric
		// form that fromCursor3 compares against.
		cv.put("read_or_not", (e.isReadOrNot()) ? 1 : 0);
		cv.put("voice_duration", e.getVoiceDuration());
		cv.put("token", e.getToken());
		return cv;
	}
	
	@Override
	public Object fromCursor(Cursor c) {
		return fromCursor3(c);
	}
	
	/**
	 * Returns null for a null cursor. Otherwise it reads the row the cursor points at: in_out and
	 * read_or_not become booleans that are true only for 1, and opposite_owner becomes the group
	 * id.
	 */
	public MessageChat fromCursor3(Cursor c) {

		if (c == null)
			return null;
		
		MessageChat e = new MessageChat();
		e.setMsgId(c.getInt(c.getColumnIndex("_id")));
		e.setMsgBody(c.getString(c.getColumnIndex("msg_body")));
		e.setUrl(c.getString(c.getColumnIndex("url")));
		e.setInOut(c.getInt(c.getColumnIndex("in_out")) == 1);
		e.setReadOrNot(c.getInt(c.getColumnIndex("read_or_not")) == 1);
		e.setSentStatus(c.getInt(c.getColumnIndex("sent_status")));
		e.setOppositeUid(c.getLong(c.getColumnIndex("opposite_uid")));
		e.setMsgCtime(c.getString(c.getColumnIndex("msg_ctime")));
		e.setMsgType(c.getInt(c.getColumnIndex("msg_type")));
		e.setSystemMsgType(c.getInt(c.getColumnIndex("system_msg_type")));
		e.setDisplayName(c.getString(c.getColumnIndex("display_name")));
		e.setHeadURL(c.getString(c.getColumnIndex("head_url")));
		e.setGroupId(c.getInt(c.getColumnIndex("opposite_owner")));
		e.setDisplayMsg(c.getString(c.getColumnIndex("display_msg")));
		e.setDisplayMsgType(c.getInt(c.getColumnIndex("display_msg_type")));
		e.setDisplayTime(c.getString(c.getColumnIndex("display_time")));
		e.setAgree(c.getInt(c.getColumnIndex("agree")));
		e.setIsGray(c.getInt(c.getColumnIndex("isgray")));
		e.setAccount(c.getString(c.getColumnIndex("account")));
		e.setDisplayImgType(c.getInt(c.getColumnIndex("display_img_type")));
		e.setIsParse(c.getInt(c.getColumnIndex("is_parse")));
		e.setBcsname(c.getString(c.getColumnIndex("bcsname")));
		e.setVoiceDuration(c.getInt(c.getColumnIndex("voice_duration")));
		e.setToken(c.getString(c.getColumnIndex("token")));
		e.setFromSub(c.getInt(c.getColumnIndex("from_sub")));
		e.setLongitude(c.getDouble(c.getColumnIndex("longtitude")));
		e.setLatitude(c.getDouble(c.getColumnIndex("latitude")));
		e.setUrlSafety(c.getInt(c.getColumnIndex("url_safety")));

		return e;
	}
	
	/**
	 * Selects the mapped columns for one contact in ascending _id order, capped at 50 rows, so the
	 * result is the 50 lowest-_id messages. The cursor is closed in finally even if cursorToItems
	 * throws.
	 */
	public List getRecentMessages(long uid,int page) {
		StringBuffer s = new StringBuffer(" select ");
		 
		 s.append("_id")
		 .append(" , ")
		 .append("msg_body")
		 .append(" , ")
		 .append("url")
		 .append(" , ")
		 .append("in_out")
	     .append(" , ")
	     .append("read_or_not")
	     .append(" , ")
	     .append("sent_status")
	     .append(" , ")
	     .append("opposite_uid")
	     .append(" , ")
		 .append("msg_ctime")
		 .append(" , ")
		 .append("msg_type")
		 .append(" , ")
		 .append("system_msg_type")
		 .append(" , ")
		 .append("display_name")
		 .append(" , ")
		 .append("head_url")
		 .append(" , ")
		 .append("opposite_owner")
		 .append(" , ")
		 .append("from_sub")
		 .append(" , ")
		 .append("display_msg")
		 .append(" , ")
		 .append("display_msg_type")
		 .append(" , ")
		 .append("display_time")
		 .append(" , ")
		 .append("agree")
		 .append(" , ")
		 .append("isgray")
		 .append(" , ")
		 .append("account")
		 .append(" , ")
		 .append("display_img_type")
		 .append(" , ")
		 .append("is_parse")
		 .append(" , ")
		 .append("bcsname")
		 .append(" , ")
		 .append("token")
		 .append(" , ")
		 .append("longtitude")
		 .append(" , ")
		 .append("latitude")
		 .append(" , ")
		 .append("voice_duration")
		 .append(" , ")
		 .append("url_safety")
		 .append(" from     ")
		 .append("message")
		 .append(" where   ")
		 .append("opposite_uid")
		 .append(" = ? order by  ")
		 .append("_id")
		 .append(" Limit ").append(" ").append(
				 50);
		// 获取聊天记录信息
		Logger.debug("MessageDBUtil", "getAllMessage(int friendId, int page)");
		final String sql = s.toString();
		final String[] args = { "" + uid };
		
		synchronized (lock) {
			
			List list = null;
			Cursor c = rawQuery2(sql, args);
			
			try {
				list = cursorToItems(c);
			} finally {
				closeCursor(c);
			}
			
			return list;
			
		}
	}
	
	public List getMessagesPage(long uid,int page) {
		
		// History's page "page" (from 1) of 50 rows, oldest first
		int offset = 0;
		// Any page below 2 uses offset 0. Page 3 gives offset (3 - 1) * 50 = 100, which returns
		// rows 101 to 150 in _id order.
		if (page > 1) {
            offset = (page - 1) * 50;	
		}
		
		StringBuffer s = new StringBuffer(" select ");
		 
		 s.append("_id")
		 .append(" , ")
		 .append("msg_body")
		 .append(" , ")
		 .append("url")
		 .append(" , ")
		 .append("in_out")
		 .append(" , ")
		 .append("read_or_not")
		 .append(" , ")
		 .append("sent_status")
		 .append(" , ")
		 .append("opposite_uid")
		 .append(" , ")
		 .append("msg_ctime")
		 .append(" , ")
		 .append("msg_type")
		 .append(" , ")
		 .append("system_msg_type")
		 .append(" , ")
		 .append("display_name")
		 .append(" , ")
		 .append("head_url")
		 .append(" , ")
		 .append("opposite_owner")
		 .append(" , ")
		 .append("from_sub")
		 .append(" , ")
		 .append("display_msg")
		 .append(" , ")
		 .append("display_msg_type")
		 .append(" , ")
		 .append("display_time")
		 .append(" , ")
		 .append("agree")
		 .append(" , ")
		 .append("isgray")
		 .append(" , ")
		 .append("account")
		 .append(" , ")
		 .append("display_img_type")
		 .append(" , ")
		 .append("is_parse")
		 .append(" , ")
		 .append("bcsname")
		 .append(" , ")
		 .append("token")
		 .append(" , ")
		 .append("longtitude")
		 .append(" , ")
		 .append("latitude")
		 .append(" , ")
		 .append("voice_duration")
		 .append(" , ")
		 .append("url_safety")
		 .append("   from   ")
		 .append("message")
		 .append("    where      ")
		 .append("opposite_uid")
		 .append("  = ? order by ")
		 .append("_id")
		 .append("  limit  ")
		 .append(50)
		 .append(" offset     ")
		 .append(offset);
		// 获取聊天记录信息
		
			final String sql = s.toString();
			final String[] args = { "" + uid };

			synchronized (lock) {
				Cursor c = rawQuery2(sql, args);
				return cursorToItems(c);
			}
	}
	
	
	/**
	 * select chatmessages from ids, separated by comas.
	 */
	public List getMessagesByIds(String ids) {
		synchronized (lock) {
			// Each comma-separated id is trimmed and bound to its own ?, so no id text enters the
			// SQL. For "5, 9" the clause becomes "_id in (?,?)" with arguments "5" and "9". An
			// empty string still splits into one empty part and yields one placeholder.
			String[] parts = ids.split(",");
			StringBuilder placeholders = new StringBuilder();
			for (int i = 0; i < parts.length; i++) {
				parts[i] = parts[i].trim();
				if (i > 0)
					placeholders.append(",");
				placeholders.append("?");
			}
			String sql = "select * from message where"
					+ "        _id in (" + placeholders + ") order by _id";
			Cursor c = dbHelper.getDatabase().rawQuery(sql, parts);
			try {
				return cursorToItems(c);
			} finally {
				closeCursor(c);
			}
		}
	}
	
	public void updateOppositeInfo(long uid ,String display_name,String head_url,
			int status){
	    synchronized(lock){
	    	// Both updates run in one transaction. If either throws, the error is logged,
	    	// setTransactionSuccessful is skipped, and endTransaction rolls both back. uid and
	    	// status are numbers concatenated into the SQL, while the name and head url are bound.
	    	SQLiteDatabase db = dbHelper.getDatabase();
		    try {
		    	db.beginTransaction();
			    String sql = "update message set display_name = ?"
			    		+", head_url = ?"+" where opposite_uid = "
			             +uid;
			    String sql2 = "update "+ "conversation"
		                +" set " + "opposite_display_name" +
		                " = ? "+","
		                +"head_md5"+"=?"
		                +","+"status"+"="+status
		                +" where "+"opposite_uid"
		                +" =  "+uid+" and "+"msg_type"+"="
		                +0+" and "
		                +"type"+"<>"+2;
			    db.execSQL(sql, new Object[] { display_name, head_url });
			    // The conversation row stores head_url in its head_md5 column. It is changed only
			    // when msg_type is 0 and type is not 2.
			    db.execSQL(sql2, new Object[] { display_name, head_url });
			    db.setTransactionSuccessful();
		    } catch (Exception e) {
		    	Logger.error("MessageDBUtil", "", e);
		    } finally {
		    	db.endTransaction();
		    }
	    }
	}
	
	/**
	 * Updates only the row whose _id is the message's database id; all other messages keep their
	 * url_safety.
	 */
	public void updateUrlSafety(ChatInformation cm,int urlsafety) {
		Logger.debug("MessageDBUtil", "[update] urlsafety:" + urlsafety);
		
		ContentValues cv = new ContentValues();
		cv.put("url_safety", urlsafety);
		
		String[] args = {String.valueOf(cm.getMsgDbId())};
		synchronized (lock) {
			dbHelper.getDatabase().update("message", cv, 
					"_id=?", args);
		}
	}

	public List getMessagesBySystemType(long uid, String systemMsgType) {
		int count = getMessageCount(uid);
		int offset = 0;
		if (count > 50) {
			offset = count - 50;
		}

		// The query returns every message of the contact with the given system_msg_type, in
		// ascending _id order, with no LIMIT clause.
		StringBuffer s = new StringBuffer("    select ");

		s.append("_id").append(" , ")
				.append("msg_body").append(" , ")
				.append("url").append(" , ")
				.append("in_out").append(" , ")
				.append("read_or_not").append(" , ")
				.append("sent_status").append(" , ")
				.append("opposite_uid").append(" , ")
				.append("from_sub").append(" , ")
				.append("msg_ctime").append(" , ")
				.append("msg_type").append(" , ")
				.append("system_msg_type").append(" , ")
				.append("display_name").append(" , ")
				.append("head_url").append(" , ")
				.append("opposite_owner").append(" , ")
				.append("display_msg").append(" , ")
				.append("display_msg_type").append(" , ")
				.append("display_time").append(" , ")
				.append("agree").append(" , ")
				.append("isgray").append(" , ")
				.append("account").append(" , ")
				.append("display_img_type").append(" , ")
				.append("is_parse").append(" , ")
				.append("bcsname").append(" , ")
				.append("token").append(" , ")
				.append("read_or_not").append(" , ")
				.append("longtitude").append(" , ")
				.append("latitude").append(" , ")
				.append("voice_duration").append(" , ")
				.append("url_safety").append("    from   ")
				.append("message").append("       where  ")
				.append("opposite_uid").append(" = ? and ")
				.append("system_msg_type").append(" = ? order by ")
				.append("_id");
		// 获取聊天记录信息
		final String sql = s.toString();
		final String[] args = { "" + uid, systemMsgType };
		synchronized (lock) {
			Cursor c = rawQuery2(sql, args);
			return cursorToItems(c);
		}
	}
	
	/**
	 * Keeps the last length entries in _id order. With 120 rows and length 50 it copies
	 * subList(70, 120) into a new list; at or under the limit it returns the queried list itself.
	 * length must not be negative, or subList's start index exceeds the size and it throws.
	 */
	public List getAllChatMessageLimit(long uid, String systemMsgType, int length) {
		List all = getMessagesBySystemType(uid, systemMsgType);
		return all.size() > length ? new java.util.ArrayList(all.subList(all.size() - length, all.size())) : all;
	}

	/**
	 * Selects all columns for the contact and system type, keeping only rows whose
	 * display_msg_type is 1 or 3. Both values are bound as string arguments like the others.
	 */
	public List getMessagesByTypes(long uid, String systemMsgType) {

		StringBuffer s = new StringBuffer("    select ");

		s.append("* ").append("    from   ")
				.append("message").append("       where  ")
				.append("opposite_uid").append(" = ? and ")
				.append("system_msg_type").append(" = ? and ( ")				
				.append("display_msg_type").append(" = ? or ")
				.append("display_msg_type").append(" = ? ) ")
				.append("order by ")
				.append("_id");
		// 获取聊天记录信息
		final String sql = s.toString();
		final String[] args = { "" + uid, systemMsgType ,
                "1" ,
				"3"};
		synchronized (lock) {
			Cursor c = rawQuery2(sql, args);
			return cursorToItems(c);
		}
	}
	
	/**
	 * Sets sent_status to 0 on outgoing rows (in_out 1) whose sent_status is above 1 and whose
	 * msg_ctime is older than 500 seconds. At now = 1,000,000,000 ms the cutoff is 999,500,000.
	 * The database is closed afterwards, and any exception is printed and swallowed, so callers
	 * never see it.
	 */
	public void prepare() {
		try {
			synchronized (lock) {
				long now = System.currentTimeMillis();
			    long needTime = now - 500 * 1000 ;

			    String sql = "update message set sent_status = 0" 
			    + " where " + "msg_ctime" + " < " + needTime + " AND sent_status >" + " 1"
				+ " AND in_out" + " = 1";

				dbHelper.getDatabase().execSQL(sql);

				closeDb();
			}

		} catch(Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Deletes every message of the contact, then reports the outcome through MessageSender with
	 * one code for success and another for failure.
	 */
	public void deleteMessagesOf(long uid) {
		boolean deleted = removeWhere("opposite_uid" + "=?",
				new String[] { String.valueOf(uid) });
		if (deleted)
			MessageSender.getInstance().sendWhat(27);
		else
			MessageSender.getInstance().sendWhat(
					28);
	}
	
	public void updateSentStatus(long pkId, int status) {
		Logger.debug("MessageDBUtil", "[update] status:" + status);

		ContentValues cv = new ContentValues();
		cv.put("sent_status", status);

		String[] args = { String.valueOf(pkId) };
		synchronized (lock) {
			dbHelper.getDatabase().update("message", cv,
					"_id" + "=?", args);

		}
	}
	
	/**
	 * Collects outgoing messages (in_out 1) of the contact and system type whose sent_status is 2,
	 * 3 or 4, newest msg_ctime first. The order clause is appended under the lock, before the
	 * string is built.
	 */
	public List getUnsentMessages(long uid, String systemMsgType) {

		StringBuffer s = new StringBuffer("   select ");

		s.append("_id").append(" , ")
				.append("msg_body").append(" , ")
				.append("url").append(" , ")
				.append("in_out").append(" , ")
				.append("read_or_not").append(" , ")
				.append("sent_status").append(" , ")
				.append("opposite_uid").append(" , ")
				.append("msg_ctime").append(" , ")
				.append("msg_type").append(" , ")
				.append("system_msg_type").append(" , ")
				.append("display_name").append(" , ")
				.append("head_url").append(" , ")
				.append("opposite_owner").append(" , ")
				.append("from_sub").append(" , ")
				.append("display_msg").append(" , ")
				.append("display_msg_type").append(" , ")
				.append("display_time").append(" , ")
				.append("agree").append(" , ")
				.append("isgray").append(" , ")
				.append("account").append(" , ")
				.append("display_img_type").append(" , ")
				.append("is_parse").append(" , ")
				.append("bcsname").append(" , ")
				.append("token").append(" , ")
				.append("read_or_not").append(" , ")
				.append("longtitude").append(" , ")
				.append("latitude").append(" , ")
				.append("voice_duration").append(" , ")
				.append("url_safety").append("    from   ")
				.append("message").append("       where  ")
				.append("opposite_uid").append(" = ? and ( ")
				.append("sent_status").append(" = ")
				.append(2)
				.append(" or ")
				.append("sent_status").append(" = ")
				.append(3)
				.append(" or ")
				.append("sent_status").append(" = ")
				.append(4)
				.append(" ) ").append(" and ")
				.append("in_out").append(" = ")
				.append(" 1 ").append(" and ")
				.append("system_msg_type").append(" = ? order by ");

		synchronized (lock) {
			s.append("msg_ctime").append(" desc ");

			final String sql = s.toString();
			Logger.debug("MessageDBUtil", "getAllUnSendChatMessage : sql = " + sql);

			final String[] args = { "" + uid, systemMsgType };
			Cursor c = rawQuery2(sql, args);
			return cursorToItems(c);
		}
	}
	
	/**
	 * Unlike deleteMessagesOf, this sends no MessageSender code and ignores whether removeWhere
	 * succeeded.
	 */
	public void deleteMessage(long pkId) {
		removeWhere("_id" + "=?", 
				new String[] { String.valueOf(pkId) });
	}

	public MessageChat findById(long pkId) {
		return (MessageChat) getById(pkId);
	}

	/**
	 * Sets read_or_not to 1 on every message of the contact, incoming and outgoing alike.
	 */
	public void markRead(long uid) {
		ContentValues cv = new ContentValues();
		cv.put("read_or_not", 1);
		synchronized (lock) {
			dbHelper.getDatabase().update("message", cv, "opposite_uid=?", new String[] { String.valueOf(uid) });
		}
	}

	public void updateReadStatus(long pkId,int status) {
		Logger.debug("MessageDBUtil", "[update] read status:" +status);
		
		ContentValues cv = new ContentValues();
		cv.put("read_or_not", status);
		
		String[] args = {String.valueOf(pkId)};
		synchronized (lock) {
			dbHelper.getDatabase().update("message", cv, 
					"_id=?", args);
		}	
	}
	
	/**
	 * Returns true when at least one row with that _id received the new url. The finally block
	 * logs on every exit, including when an exception propagates.
	 */
	public boolean updateUrl(long pkid, String url) {
		try {
			synchronized (lock) {
				ContentValues cv = new ContentValues();
				cv.put("url", url);
				String w = " " + "_id" + " = ? ";

				String[] args = { String.valueOf(pkid) };
				int rc = dbHelper.getDatabase().update(getTableName(), cv, w, args);
				return rc > 0;

			}
		} finally {
			Logger.info("MessageDBUtil", "FIN");
		}
	}
	
	/**
	 * Moves the contact's outgoing messages with display_msg_type 2 from sent_status 3 back to 2,
	 * then closes the helper. uid is a number concatenated into the SQL.
	 */
	public void resetFailedSent(long uid) {
		synchronized (lock) {
			String sql = "update message set sent_status=2 where"
					+ "         opposite_uid=" + uid
					+ " and sent_status=3 and in_out=1"
					+ " and display_msg_type=2";

			dbHelper.getDatabase().execSQL(sql);
			dbHelper.close();
		}
	}
	
}
