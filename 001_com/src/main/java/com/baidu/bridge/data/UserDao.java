/*
 * Reads and writes login accounts in the users table of CommonDbHelper's database. One instance,
 * built by the double-checked getInstance, shares a static helper, and most queries and writes run
 * inside synchronized(lock). toContentValues and cursorToUser map User fields to and from the
 * COLUMNS names, and the imid/subid pair is packed into _id. is_login holds the login state:
 * setUserLogin sets every row to 0 and then one row to 1, the logout methods write 2, and
 * getLoggedInUser reads the rows marked 1. Methods that return a Cursor leave closing it to the
 * caller.
 */
package com.baidu.bridge.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.bridge.database.DataBaseUtil;
import com.baidu.bridge.entity.User;
import com.baidu.bridge.utils.Logger;

import java.util.LinkedList;

public class UserDao {
	/**
	 * Static and created once, so every caller shares the same helper and its cached database
	 * handle.
	 */
	private static CommonDbHelper dbHelper;
	/**
	 * Public, so other code can synchronize on it; it guards most database access in this class.
	 */
	public static Object lock = new Object();
	private volatile static UserDao instance;
	
	/**
	 * Every mapping in this class goes through these indexes, so reordering the entries changes
	 * which field each index reads or writes. The names must match the users table columns.
	 */
	private static final String[] COLUMNS = { 
		"_id", 
		"account", "password", "remember", "hide",
		"nickname", "name", "personal_comment", "gender", "status",
		"birthday", "head_md5", "email", "phone", "last_login_time",
		"is_login", "sessionId", "version_type" , "siteids"
	};
	
	/**
	 * Only getInstance calls this, and it does so inside its own synchronized block, so the check
	 * outside lock meets no concurrent caller.
	 */
	private UserDao(){
		if(dbHelper == null)
			synchronized (lock) {
				dbHelper = new CommonDbHelper();
			}
	}
	
	/**
	 * Double-checked creation; the volatile instance field lets other threads see a fully built
	 * object.
	 */
	public static UserDao getInstance(){
		if(instance == null){
			synchronized (UserDao.class) {
				if(instance == null){
					instance = new UserDao();
				}
			}
		}
		return instance;
	}

	/**
	 * 转换为DB所需的ContentValues
	 */
	public ContentValues toContentValues(User user) {
		// _id is the packed pair with subid in the high half, so imid 5 and subid 2 give
		// 8589934597.
		ContentValues cv = new ContentValues();
		cv.put(COLUMNS[0], ImidUtil.pack(user.imid, user.subid));
		cv.put(COLUMNS[1], user.account);
		cv.put(COLUMNS[2], user.password);
		// Booleans are stored as 1 or 0; cursorToUser reads only exactly 1 as true.
		cv.put(COLUMNS[3], user.isRememberPassword ? 1 : 0);
		cv.put(COLUMNS[4], user.isHide ? 1 : 0);

		cv.put(COLUMNS[5], user.nickname);
		cv.put(COLUMNS[6], user.name);

		cv.put(COLUMNS[7], user.personalComment);

		cv.put(COLUMNS[8], user.sex);
		cv.put(COLUMNS[9], user.userStatus);
		cv.put(COLUMNS[10], user.birthday);
		cv.put(COLUMNS[11], user.head);
		cv.put(COLUMNS[12], user.email);
		cv.put(COLUMNS[13], user.phone);
		cv.put(COLUMNS[14], user.lastLoginTime);

		cv.put(COLUMNS[15], user.isLogin);
		cv.put(COLUMNS[16], user.sessionId);
		cv.put(COLUMNS[17], user.versionType);
		cv.put(COLUMNS[18], user.siteids);
		return cv;
	}
	/**
	 * The lock covers only the query call, not the later reading of rows, and the caller must
	 * close the returned cursor.
	 */
	protected Cursor query2(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String sortBy) {
		synchronized (lock) {	
			return dbHelper.getDatabase().query("users", columns, selection, selectionArgs, groupBy, having, sortBy);
		}
	}
	
	public User cursorToUser(Cursor cursor){
		User user = new User();
		// Splits _id back into imid (low 32 bits) and subid (high 32 bits), the reverse of
		// toContentValues.
		long imid64 = DataBaseUtil.getLong(cursor, COLUMNS[0]);
		user.imid = ImidUtil.getImid(imid64);
		user.subid = ImidUtil.getSubid(imid64);
		
		user.account = DataBaseUtil.getString(cursor, COLUMNS[1]);
		user.password = DataBaseUtil.getString(cursor, COLUMNS[2]);
		user.isRememberPassword = DataBaseUtil.getInt(cursor, COLUMNS[3]) == 1;

		user.isHide = DataBaseUtil.getInt(cursor, COLUMNS[4]) == 1;
		user.nickname = DataBaseUtil.getString(cursor, COLUMNS[5]);
		user.name = DataBaseUtil.getString(cursor, COLUMNS[6]);
		user.personalComment = DataBaseUtil.getString(cursor, COLUMNS[7]);

		user.sex = DataBaseUtil.getInt(cursor, COLUMNS[8]);
		user.userStatus = DataBaseUtil.getInt(cursor, COLUMNS[9]);
		user.birthday = DataBaseUtil.getString(cursor, COLUMNS[10]);

		user.head = DataBaseUtil.getString(cursor, COLUMNS[11]);
		user.email = DataBaseUtil.getString(cursor, COLUMNS[12]);
		user.phone = DataBaseUtil.getString(cursor, COLUMNS[13]);

		user.lastLoginTime = DataBaseUtil.getLong(cursor, COLUMNS[14]);
		user.isLogin = DataBaseUtil.getInt(cursor, COLUMNS[15]);
		user.sessionId = DataBaseUtil.getString(cursor, COLUMNS[16]);
		user.versionType = DataBaseUtil.getString(cursor, COLUMNS[17]);
		user.siteids = DataBaseUtil.getString(cursor, COLUMNS[18]);
		return user;
	}

	/**
	 * After the commit, at most the row with this id holds is_login = 1. Every other row is reset
	 * to 0 first, including rows that were logged out (2).
	 */
	public void setUserLogin(long id) {
		Logger.debug("UsersDBUtil", "[setUserLogin]:" + id);
		
		synchronized (lock) {
			SQLiteDatabase db = dbHelper.getDatabase();
			try {
				db.beginTransaction();
				ContentValues values = new ContentValues();
				// The value goes in as the string "0", and the integer column stores it as 0.
				values.put(COLUMNS[15], "0");
				db.update("users", values, null, null);
				db.execSQL("update users set is_login = 1 where _id = " + id);
				db.setTransactionSuccessful();
				// findById re-enters the same lock, which Java allows. setTransactionSuccessful
				// has already run, so an exception thrown here is logged and endTransaction still
				// commits.
				Logger.info("UsersDBUtil", "[setUserLogin]:User:" + findById(id).toString());
			} catch (Exception e) {
				Logger.error("UsersDBUtil", "", e);
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Matches account exactly, unlike findByAccount's LIKE, and returns true when one or more rows
	 * were deleted.
	 */
	public boolean deleteByAccount(String account) {
		int deletedRows;
		synchronized (lock) {
			deletedRows = dbHelper.getDatabase().delete("users",
					COLUMNS[1] + "=?", new String[] { account });
		}
		return deletedRows > 0;
	}

	/**
	 * Returns the value from SQLiteDatabase.insert, which is the new row id, or -1 on failure such
	 * as a duplicate _id.
	 */
	public long insert2(User user) {
		Logger.debug("UsersDBUtil", "[insert]:" + user.toString());

		synchronized (lock) {
			return dbHelper.getDatabase().insert("users", null,	toContentValues(user));
		}
	}

	/**
	 * 获取当前的登录的用户； 如果当前没有登录的用户，返回null;
	 */
	public User getLoggedInUser() {
		// When several rows hold is_login = 1, the one with the latest last_login_time comes first
		// and is returned, and a warning is logged. Any exception while reading is swallowed and
		// leaves user null.
		User user = null;
		synchronized (lock) {
			SQLiteDatabase db = dbHelper.getDatabase();
			Cursor cursor = db.rawQuery("select * from users where is_login = 1 order by last_login_time desc", null);
			if (cursor != null) {
				try{
					if(cursor.getCount()!=0 && cursor.moveToFirst()){
						if (cursor.getCount() == 1) {
							user = cursorToUser(cursor);
						} else {
							user = cursorToUser(cursor);         //只取最近一次的用户
							Logger.warn("UsersDBUtil", "数据库出现错误数据！ 有多个同时就在线用户");
						}
					}
				}
				catch(Exception e){};
			}
			// Runs outside the try block, so the cursor is closed whether or not reading
			// succeeded.
			closeCursor(cursor);
		}
		return user;

	}
	
	/**
	 * LIKE makes % and _ in the input act as wildcards, and the value is tested against both
	 * account and email. Only the first matching row is returned.
	 */
	public User findByAccount(String account) {
		Cursor c = null;
		User user = null;
		c = query2(COLUMNS, "account like ? or email like ?", new String[] { account, account }, null, null, null);
		if (c != null && c.moveToFirst()) {
			user = cursorToUser(c);
		}
		closeCursor(c);
		return user;
	}
	
	/**
	 * Writes 2 only to this row, which marks it logged out, as distinct from the 0 that
	 * setUserLogin gives to other rows.
	 */
	public void setUserLogout(long id) {
		Logger.debug("UsersDBUtil", "[setUserLogout]:" + id);

		synchronized (lock) {
			SQLiteDatabase db = dbHelper.getDatabase();
			try {
				db.beginTransaction();
				db.execSQL("update users set is_login = 2 where _id = " + id);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Logger.error("UsersDBUtil", "", e);
			} finally {
				db.endTransaction();
			}
		}
	}
	
	public void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
	  
	/**
	 * Newest last_login_time comes first, and the caller must close the cursor.
	 */
	public Cursor queryAll() {
		return query2(COLUMNS, null, null, null, null, COLUMNS[14] + " desc");
	}
	
	/**
	 * Runs the same update as setUserLogout, without the debug log line.
	 */
	public void setUserLogoutSafe(long id) {
		synchronized (lock) {
			SQLiteDatabase db = dbHelper.getDatabase();
			try {
				db.beginTransaction();
				db.execSQL("update users set is_login = 2 where _id = " + id);
				db.setTransactionSuccessful();
			} catch (Exception e) {
				Logger.error("UsersDBUtil", "", e);
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Replaces any row with the same _id or inserts a new one. isAdded turns false only when
	 * replace throws SQLException, because its returned row id is not inspected.
	 */
	public boolean replace2(User user) {
		Logger.debug("UsersDBUtil", "[replace]:" + user.toString());
		
		boolean isAdded = true;
		synchronized (lock) {
			try {
				dbHelper.getDatabase().replace("users", null, toContentValues(user));
			} catch (SQLException e) {
				Logger.error("UsersDBUtil", "", e);
				isAdded = false;
			}
		}
		return isAdded;
	}

	/**
	 * Counts the rows by loading every row through queryAll; an empty table gives 0.
	 */
	public int getCount() {
		int cnt = 0;
		Cursor cursor = queryAll();
		try {
			if (cursor != null && cursor.moveToFirst()) {
				cnt = cursor.getCount();
			}
		} finally {
			closeCursor(cursor);
		}
		return cnt;
	}
	
	/**
	 * id is the packed 64-bit _id and is passed to the query as a string argument.
	 */
	public User findById(long id) {
		Cursor c = null;
		User user = null;
		c = query2(COLUMNS, COLUMNS[0] + "=?",
				new String[] { String.valueOf(id) }, null, null, null);
		if (c != null && c.moveToFirst()) {
			user = cursorToUser(c);
		}
		closeCursor(c);
		return user;
	}
	
	/**
	 * Every row that shares the smallest last_login_time is deleted, so ties remove several rows.
	 * If no value can be read, minTime stays 0. The method returns true unless an exception is
	 * thrown.
	 */
	public boolean deleteOldest() {

		synchronized (lock) {
			SQLiteDatabase db = dbHelper.getDatabase();
			try {
				db.beginTransaction();
				Cursor cursor = db.rawQuery(
						"select  min(last_login_time) from users", null);
				long minTime = 0;
				if (cursor != null && cursor.moveToFirst()) {
					minTime = cursor.getLong(0);
				}
				closeCursor(cursor);
				db.execSQL("delete from users where last_login_time = "
						+ minTime);
				db.setTransactionSuccessful();
				return true;
			} catch (Exception e) {
				Logger.error("UsersDBUtil", "", e);
				return false;
			} finally {
				db.endTransaction();
			}
		}
	}
	
	/**
	 * Returns account strings in newest-login-first order, from queryAll's sort.
	 */
	public LinkedList getAccounts() {
		Cursor users = queryAll();
		LinkedList list = new LinkedList();
		if (users != null && users.moveToFirst()) {
			do {
				String user = DataBaseUtil.getString(users, COLUMNS[1]);
				list.add(user);
			} while (users.moveToNext());
		}
		closeCursor(users);
		return list;
	}
	
	/**
	 * Finds the largest last_login_time, then the first row with that time. Unlike most methods
	 * here, it does not take lock.
	 */
	public User getLastLoginUser() {
		User user = null;
		SQLiteDatabase db = dbHelper.getDatabase();
		Cursor cursor = db.rawQuery("select  max(last_login_time) from users", null);
		if (cursor != null && cursor.moveToFirst()) {
			long lastTime = cursor.getLong(0);
			Cursor c = db.rawQuery("select * from users where last_login_time = " + lastTime, null);
			if (c != null && c.moveToFirst()) {
				user = cursorToUser(c);
			}
			closeCursor(c);
		}
		closeCursor(cursor);
		return user;
	}
}
