/*
 * Stores the current user's friend list in the "friends" table and maps each row to and from a
 * Friends object. Instances are cached per logged-in user id through the base class caches.
 * markAllStale and removeAllOldFriends form a two-step sweep under the base class lock. First
 * every row is stamped with timestamp -1. Then any row still carrying -1 is deleted, together with
 * its messages and one-to-one conversations.
 */
package com.baidu.bridge.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.Friends;
import com.baidu.bridge.utils.Logger;

public class FriendsDBUtil extends DataBaseUtil<Friends> {

	/**
	 * The null where clause writes -1 to every row, so every friend becomes a candidate for
	 * removeAllOldFriends. A row escapes only if its timestamp changes before that call.
	 */
	public void markAllStale() {
		synchronized (lock) {
			ContentValues cv = new ContentValues();
			cv.put("timestamp", "-1");
			dbHelper.getDatabase().update(getTableName(), cv, null, null);
		}
	}
	// 是否移除所有不参与群组和好的条目
	public boolean removeAllOldFriends() {
		// 移除不参与群组和好友信息，移除其信息时，同时移除对应的聊天信息与会话信息
		synchronized (lock) {
			// All deletes share one transaction. If any step throws, setTransactionSuccessful is
			// skipped, endTransaction rolls back the messages, conversations and friend rows
			// together, and the method returns false.
			SQLiteDatabase db = dbHelper.getDatabase();
			db.beginTransaction();
			try {
				// 找出所有timestamp为-1的好友，即要移除的好友
				Cursor friendsCursor = db.rawQuery("select * from friends where timestamp =-1 ", null);
				if (friendsCursor.moveToFirst()) {
					do {
						// The friend's _id is the opposite_uid used by the message and
						// conversation tables, so both are cleared for each friend before the
						// friend rows themselves are deleted.
						int imId = friendsCursor.getInt(friendsCursor.getColumnIndex("_id"));
						db.delete("message", "opposite_uid = ? ",
								new String[] { String.valueOf(imId) });
						db.delete("conversation",
								"opposite_uid = ? and msg_type = 0 and type = 1",
								new String[] { String.valueOf(imId) });
					} while (friendsCursor.moveToNext());
				}
				friendsCursor.close();
				db.delete(getTableName(), "timestamp = -1 ", null);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Logger.error("FriendsDBUtil", "removeAllOldFriends error!", e);
				return false;
			} finally{
				db.endTransaction();
			}
			return true;
		}
	}

	@Override
	protected String[] getColumns() {
		return new String[]{
				"_id",
				"team_id",
				"timestamp",
				"validated",
				"baiduid",
				"nickname",
				"monickername",
				"name",
				"personal_comment",
				"head_md5",
				"bad_head",
				"birthday",
				"personal_description",
				"gender",
				"status",
				"terminal_type",
				"display_name",
				"email"
		};
	}

	@Override
	protected String getTableName() {
		return "friends";
	}

	private static FriendsDBUtil sInstance;

	private FriendsDBUtil(String imIdString) {
		super(imIdString);
	}

	public static FriendsDBUtil getDB() {
		return getInstance();
	}

	/**
	 * Returns null while the user id is an empty string. Otherwise a key such as
	 * "1234_FriendsDBUtil" gives each user one instance. On a cache hit, the static dbHelper
	 * shared through the base class is pointed back at the helper cached for that user, so queries
	 * after a user switch go to that user's helper.
	 */
	public static FriendsDBUtil getInstance() {
		String imIdString = UserManager.getInstance().getImidString();
		if ("".equals(imIdString))
			return null;
		String cacheKey = imIdString + "_FriendsDBUtil";
		sInstance = (FriendsDBUtil) instanceCache.get(cacheKey);
		if (sInstance == null) {
			sInstance = new FriendsDBUtil(imIdString);
			instanceCache.put(cacheKey, sInstance);
		} else {
			dbHelper = helperCache.get(imIdString);
		}
		return sInstance;
	}

	@Override
	public ContentValues toContentValues(Object entity) {
		return toContentValues((Friends) entity);
	}

	/**
	 * Puts the same 18 columns that getColumns lists, with imId as _id, so a row written here
	 * reads back through fromCursor2 field for field.
	 */
	public ContentValues toContentValues(Friends e) {
		ContentValues cv = new ContentValues();
		cv.put("_id", e.imId);
		cv.put("team_id", e.teamId);
		cv.put("timestamp", e.timestamp);
		cv.put("validated", e.validated);
		cv.put("baiduid", e.baiduId);
		cv.put("nickname", e.nickName);
		cv.put("monickername", e.monickerName);
		cv.put("name", e.name);
		cv.put("personal_comment", e.personalComment);
		cv.put("head_md5", e.headMd5);
		cv.put("bad_head", e.badHead);
		cv.put("birthday", e.birthday);
		cv.put("personal_description", e.personalDescription);
		cv.put("gender", e.gender);
		cv.put("status", e.status);
		cv.put("terminal_type", e.ternimalType);
		cv.put("display_name", e.displayName);
		cv.put("email", e.email);

		return cv;
	}

	@Override
	public Object fromCursor(Cursor c) {
		return fromCursor2(c);
	}

	/**
	 * Selects friends by _id and returns the last match, or null if none.
	 */
	public Friends findById(long id) {
		Cursor c = findWhere("_id" + "='" + id + "'", null,
                "status" + " " +
						" ," + "display_name");
		Friends u = null;
		if (c != null) {
			while (c.moveToNext()) {
				u = fromCursor2(c);
			}
		}
		closeCursor(c);
		return u;
	}

	public Friends fromCursor2(Cursor c) {
		Friends e = new Friends();
		e.imId = c.getInt(c.getColumnIndex("_id"));
		e.teamId = c.getInt(c.getColumnIndex("team_id"));
		e.timestamp = c.getInt(c.getColumnIndex("timestamp"));
		e.validated = c.getInt(c.getColumnIndex("validated"));
		e.baiduId = c.getString(c.getColumnIndex("baiduid"));
		e.monickerName = c.getString(c.getColumnIndex("monickername"));
		e.nickName = c.getString(c.getColumnIndex("nickname"));
		e.name = c.getString(c.getColumnIndex("name"));
		e.personalComment = c
				.getString(c.getColumnIndex("personal_comment"));
		e.headMd5 = c.getString(c.getColumnIndex("head_md5"));
		// bad_head is written from a boolean. Only the stored value 1 reads back as true; any
		// other number reads back as false.
		e.badHead = c.getInt(c.getColumnIndex("bad_head")) == 1;
		e.birthday = c.getString(c.getColumnIndex("birthday"));
		e.personalDescription = c.getString(c
				.getColumnIndex("personal_description"));
		e.gender = c.getInt(c.getColumnIndex("gender"));
		e.status = c.getInt(c.getColumnIndex("status"));
		e.ternimalType = c.getInt(c.getColumnIndex("terminal_type"));
		e.displayName = c.getString(c.getColumnIndex("display_name"));
		e.email = c.getString(c.getColumnIndex("email"));
		return e;
	}

}
