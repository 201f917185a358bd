package com.baidu.bridge.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.Conversation;

import java.util.Calendar;
import java.util.List;

/**
 * 会话数据库工具类
 */
public class ConversationDBUtil extends DataBaseUtil<Conversation> {
	private static ConversationDBUtil instance = null;
	private static final String[] columns = { "_id", "msg_body", "unread_count", "opposite_uid", "msg_ctime",
			"msg_type", "status", "head_md5", "gid", "type", "opposite_display_name", "chat_id", "send_status" };
	/** 单聊/访客会话 (不含群) */
	private static final String BY_UID = "opposite_uid =? and msg_type =? and type !=?";

	private ConversationDBUtil(String imid) {
		super(imid);
	}

	public static ConversationDBUtil getDB() {
		return getInstance();
	}

	/**
	 * One instance per user, cached under "<imid>_ConversationDBUtil". An empty imid gives null,
	 * so callers must check the result.
	 */
	public static ConversationDBUtil getInstance() {
		String imid = UserManager.getInstance().getImidString();
		if ("".equals(imid))
			return null;
		String key = imid + "_ConversationDBUtil";
		instance = (ConversationDBUtil) instanceCache.get(key);
		if (instance == null) {
			instance = new ConversationDBUtil(imid);
			instanceCache.put(key, instance);
		} else {
			// On a cache hit the static dbHelper is repointed to this user's helper, so the last
			// instance fetched decides which database every instance uses.
			dbHelper = helperCache.get(imid);
		}
		return instance;
	}

	@Override
	protected String getTableName() {
		return "conversation";
	}

	@Override
	protected String[] getColumns() {
		return columns;
	}

	@Override
	public ContentValues toContentValues(Object object) {
		Conversation c = (Conversation) object;
		ContentValues values = new ContentValues();
		values.put("msg_body", c.getMsgBody());
		values.put("unread_count", c.getUnreadCount());
		values.put("opposite_uid", c.getOppositeUid());
		values.put("msg_ctime", c.getMsgCtime());
		values.put("msg_type", c.getMsgType());
		values.put("status", c.getStatus());
		values.put("head_md5", c.getHeadMd5());
		values.put("gid", c.getGid());
		values.put("type", c.getType());
		values.put("opposite_display_name", c.getOppositeDisplayName());
		values.put("chat_id", c.chatId);
		values.put("send_status", c.sendStatus);
		return values;
	}

	@Override
	public Object fromCursor(Cursor cursor) {
		Conversation c = new Conversation();
		c.setId(getIntColumn(cursor, "_id"));
		c.setMsgBody(getStringColumn(cursor, "msg_body"));
		c.setUnreadCount(getIntColumn(cursor, "unread_count"));
		c.setOppositeUid(getLongColumn(cursor, "opposite_uid"));
		c.setMsgCtime(getStringColumn(cursor, "msg_ctime"));
		c.setMsgType(getIntColumn(cursor, "msg_type"));
		c.setStatus(getIntColumn(cursor, "status"));
		c.setHeadMd5(getStringColumn(cursor, "head_md5"));
		c.setGid(getIntColumn(cursor, "gid"));
		c.setType(getIntColumn(cursor, "type"));
		c.setOppositeDisplayName(getStringColumn(cursor, "opposite_display_name"));
		c.chatId = getIntColumn(cursor, "chat_id");
		c.sendStatus = getIntColumn(cursor, "send_status");
		return c;
	}

	/** 把上次遗留的"发送中"会话标为发送失败 */
	public void prepare() {
		ContentValues cv = new ContentValues();
		// Example: with now = 1,000,000 ms the cutoff is 500,000 ms. Rows with send_status 1 and
		// msg_ctime below that, older than 500 s, become 2.
		cv.put("send_status", 2);
		update2(cv, "send_status =? and msg_ctime <?",
				new String[] { "1", String.valueOf(System.currentTimeMillis() - 500 * 1000) });
	}

	public int count() {
		return getCount();
	}

	/** 所有会话, 最新的在前 */
	public List getAll() {
		return findAllList("msg_ctime desc");
	}

	public List getAllConversations() {
		return getAll();
	}

	public List listAll(String orderBy) {
		return findAllList(orderBy);
	}

	public Conversation getByOppositeUid(long uid) {
		// Fills BY_UID with the uid, msg_type 0, and type not 2.
		return (Conversation) findFirst(BY_UID, new String[] { String.valueOf(uid), "0", "2" });
	}

	public Conversation getConversationByUid(long uid) {
		return getByOppositeUid(uid);
	}

	/** uids: 逗号分隔的对方id */
	public List getByOppositeUids(String uids) {
		// uids goes into the SQL text as it stands, so it must be a non-empty, comma-separated
		// list of numeric ids.
		return cursorToItems(findWhere("opposite_uid in (" + uids + ") and msg_type =0 and type !=2", null,
				"msg_ctime desc"));
	}

	public Conversation getByMsgType(int msgType) {
		return (Conversation) findFirst("msg_type =?", new String[] { String.valueOf(msgType) });
	}

	/** 前一天及更早仍未结束的访客会话 */
	public List getPreviousDayPending() {
		Calendar today = Calendar.getInstance();
		// Midnight at the start of today in the device's time zone. Only conversations whose
		// msg_ctime is before it qualify.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		return cursorToItems(findWhere("type =4 and status !=5 and msg_ctime <?",
				new String[] { String.valueOf(today.getTimeInMillis()) }, null));
	}

	public int getUnreadCount(long uid) {
		Conversation c = getByOppositeUid(uid);
		// A missing conversation counts as 0 unread.
		return c == null ? 0 : c.getUnreadCount();
	}

	/** 系统消息会话的未读数 */
	public int getSysUnreadCount(int msgType) {
		Conversation c = getByMsgType(msgType);
		return c == null ? 0 : c.getUnreadCount();
	}

	/** 所有会话的未读总数 */
	public int queryUnreadMsgCount() {
		Cursor c = rawQuery("select sum(unread_count) from conversation");
		// The cursor is closed even when reading it throws.
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			closeCursor(c);
		}
	}

	public void clearUnread(long uid) {
		ContentValues cv = new ContentValues();
		cv.put("unread_count", 0);
		// Resets only rows matching BY_UID for this uid, so rows with type 2 keep their counts.
		update2(cv, BY_UID, new String[] { String.valueOf(uid), "0", "2" });
	}

	public void insertConversation(Conversation c) {
		insert(c);
	}

	public void updateConversation(Conversation c, String where, String[] args) {
		update2(toContentValues(c), where, args);
	}

	public void update2(ContentValues cv, String where, String[] args) {
		// Direct writes here hold lock and go through whichever helper dbHelper currently holds.
		synchronized (lock) {
			dbHelper.getDatabase().update(getTableName(), cv, where, args);
		}
	}

	/** 按最后一条消息的id更新发送状态 */
	public void updateSendStatus(int status, long msgDbId) {
		ContentValues cv = new ContentValues();
		cv.put("send_status", status);
		// Matches every conversation whose chat_id equals msgDbId.
		update2(cv, "chat_id =?", new String[] { String.valueOf(msgDbId) });
	}

	public void deleteByPrimaryKey(int id) {
		delete(id);
	}

	/** 删除最早的会话 */
	public void deleteFirst() {
		synchronized (lock) {
			// SQLite's DELETE takes no ORDER BY or LIMIT by default, so a subquery picks the one
			// oldest row by msg_ctime. On ties, one of them goes. An empty table deletes nothing.
			dbHelper.getDatabase().execSQL("delete from conversation where _id in"
					+ " (select _id from conversation order by msg_ctime limit 1)");
		}
	}

	public void deleteWhere(String where, String[] args) {
		removeWhere(where, args);
	}
}
