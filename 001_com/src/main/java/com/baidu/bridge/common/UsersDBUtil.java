/*
 * Keeps the locally saved accounts in the "users" table and converts between User objects and
 * rows. getContentValues and create are the two directions of that mapping, and every read and
 * write path goes through them. Writes and most queries lock the shared dBLock and open the
 * database through one CommonDbHelper, which the singleton constructor creates. A row's is_login
 * column records its session state: 1 marks the current login, 0 is written to every other row by
 * setUserLogin, 2 by setUserLogout and logout, and 3 by quit.
 */
package com.baidu.bridge.common;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.bridge.common.AccountUtil;
import com.baidu.bridge.data.CommonDbHelper;
import com.baidu.bridge.database.DataBaseUtil;
import com.baidu.bridge.entity.User;
import com.baidu.bridge.utils.IMIDUtil;
import com.baidu.bridge.utils.LogUtil;

import java.util.LinkedList;

public class UsersDBUtil {
    /**
     * Shared by every instance method and the constructor to serialize database access. Java
     * monitors are reentrant, so a locked method can call get or find, which lock it again,
     * without blocking itself.
     */
    public static Object dBLock = new Object();

    private static final String TAG = "UsersDBUtil";

    private static final String TABLE_NAME = "users";

    private static CommonDbHelper dbHelper;

    /**
     * Column order matters: every method reads and writes columns by index into this array, so
     * inserting a name in the middle shifts all later mappings.
     */
    private final static String[] KEYS = { "_id", "account", "password",
            "remember", "hide", "nickname", "name", "personal_comment",
            "gender", "status", "birthday", "head_md5", "email", "phone",
            "last_login_time", "is_login", "sessionId", "version_type",
            "siteids" };

    /**
     * Volatile, so the double-checked lock in getInstance never hands out a reference to a
     * half-built object.
     */
    private static volatile UsersDBUtil instance;

    private UsersDBUtil() {
        if (null == dbHelper) {
            synchronized (dBLock) {
                dbHelper = new CommonDbHelper();
            }
        }
    }

    public static UsersDBUtil getInstance() {
        if (null == instance) {
            synchronized (UsersDBUtil.class) {
                if (null == instance) {
                    instance = new UsersDBUtil();
                }
            }
        }
        return instance;
    }

    public ContentValues getContentValues(User value) {
        ContentValues values = new ContentValues();
        // The row key packs the user's imid and subid into one 64-bit value; create splits it back
        // with getMainId and getSubId.
        values.put(KEYS[0], Long.valueOf(IMIDUtil.makeIMID64(value.imid,
                value.subid)));
        values.put(KEYS[1], value.account);
        values.put(KEYS[2], value.password);
        // Booleans are stored as 1 or 0; create treats only 1 as true, so any other stored value
        // reads back as false.
        values.put(KEYS[3], value.isRememberPassword ? 1 : 0);
        values.put(KEYS[4], value.isHide ? 1 : 0);
        values.put(KEYS[5], value.nickname);
        values.put(KEYS[6], value.name);
        values.put(KEYS[7], value.personalComment);
        values.put(KEYS[8], value.sex);
        values.put(KEYS[9], value.userStatus);
        values.put(KEYS[10], value.birthday);
        values.put(KEYS[11], value.head);
        values.put(KEYS[12], value.email);
        values.put(KEYS[13], value.phone);
        values.put(KEYS[14], value.lastLoginTime);
        values.put(KEYS[15], value.isLogin);
        values.put(KEYS[16], value.sessionId);
        values.put(KEYS[17], value.versionType);
        values.put(KEYS[18], value.siteids);
        return values;
    }

    public User create(Cursor cursor) {
        User user = new User();
        long imid = DataBaseUtil.getLongValue(cursor, KEYS[0]);
        user.imid = IMIDUtil.getMainId(imid);
        user.subid = IMIDUtil.getSubId(imid);
        user.account = DataBaseUtil.getStringValue(cursor, KEYS[1]);
        user.password = DataBaseUtil.getStringValue(cursor, KEYS[2]);
        user.isRememberPassword = (DataBaseUtil.getIntValue(cursor, KEYS[3]) == 1);
        user.isHide = (DataBaseUtil.getIntValue(cursor, KEYS[4]) == 1);
        user.nickname = DataBaseUtil.getStringValue(cursor, KEYS[5]);
        user.name = DataBaseUtil.getStringValue(cursor, KEYS[6]);
        user.personalComment = DataBaseUtil.getStringValue(cursor, KEYS[7]);
        user.sex = DataBaseUtil.getIntValue(cursor, KEYS[8]);
        user.userStatus = DataBaseUtil.getIntValue(cursor, KEYS[9]);
        user.birthday = DataBaseUtil.getStringValue(cursor, KEYS[10]);
        user.head = DataBaseUtil.getStringValue(cursor, KEYS[11]);
        user.email = DataBaseUtil.getStringValue(cursor, KEYS[12]);
        user.phone = DataBaseUtil.getStringValue(cursor, KEYS[13]);
        user.lastLoginTime = DataBaseUtil.getLongValue(cursor, KEYS[14]);
        user.isLogin = DataBaseUtil.getIntValue(cursor, KEYS[15]);
        user.sessionId = DataBaseUtil.getStringValue(cursor, KEYS[16]);
        user.versionType = DataBaseUtil.getStringValue(cursor, KEYS[17]);
        user.siteids = DataBaseUtil.getStringValue(cursor, KEYS[18]);
        return user;
    }

    /**
     * Sorting by last_login_time descending means that if several rows are flagged as logged in,
     * the most recent one is returned and an error is logged. Returns null on an empty result or
     * any exception.
     */
    public User getNowLoginUser() {
        User user = null;
        synchronized (dBLock) {
            SQLiteDatabase db = dbHelper.open();
            Cursor cursor = db
                    .rawQuery(
                            "select * from " + TABLE_NAME
                                    + " where is_login = 1 order by last_login_time desc", null);
            try {
                if (cursor != null && cursor.getCount() != 0) {
                    if (cursor.moveToFirst()) {
                        if (cursor.getCount() == 1) {
                            user = create(cursor);
                        } else {
                            user = create(cursor);
                            LogUtil.e(TAG, "数据库出现错误数据！ 有多个同时就在线用户");
                        }
                    }
                }
            } catch (Exception e) {
            }
            closeDataBase(cursor);
        }
        return user;
    }

    /**
     * Clears the flag on every row before setting it on the target, so at most one row stays at 1.
     * Example: A=1 and B=2; calling this for B leaves A=0 and B=1. Both updates share one
     * transaction, so if either fails, the earlier flags remain.
     */
    public void setUserLogin(long imid) {
        LogUtil.d(TAG, "[setUserLogin]:" + imid);
        synchronized (dBLock) {
            final SQLiteDatabase db = dbHelper.open();
            try {
                db.beginTransaction();
                ContentValues values = new ContentValues();
                values.put("is_login", "0");
                db.update(TABLE_NAME, values, null, null);
                db.execSQL(
                        "update " + TABLE_NAME + " set is_login = 1 where _id = "
                                + imid);
                // The transaction is marked successful before the log call. An exception thrown
                // while building the log message is caught, and endTransaction still commits.
                db.setTransactionSuccessful();
                LogUtil.i(TAG, "[setUserLogin]:User:"
                        + UsersDBUtil.getInstance().get(imid).toString());
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Sets only the given row to 2 and leaves the others as they are. The flag is therefore no
     * longer 1, and getNowLoginUser stops returning that row.
     */
    public void setUserLogout(long id) {
        LogUtil.d(TAG, "[setUserLogout]:" + id);
        synchronized (dBLock) {
            final SQLiteDatabase db = dbHelper.open();
            try {
                db.beginTransaction();
                db.execSQL("update " + TABLE_NAME
                        + " set is_login = 2 where _id = " + id);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            } finally {
                db.endTransaction();
            }
        }
    }

    public void logout(long imid) {
        synchronized (dBLock) {
            final SQLiteDatabase db = dbHelper.open();
            try {
                db.beginTransaction();
                db.execSQL("update " + TABLE_NAME
                        + " set is_login = 2 where _id = " + imid);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Differs from logout only in the value written: 3 instead of 2.
     */
    public void quit(long imid) {
        synchronized (dBLock) {
            final SQLiteDatabase db = dbHelper.open();
            try {
                db.beginTransaction();
                db.execSQL("update " + TABLE_NAME
                        + " set is_login = 3 where _id = " + imid);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns the new row id, or -1 if SQLiteDatabase.insert fails.
     */
    public long insert(User value) {
        LogUtil.d(TAG, "[insert]:" + value.toString());
        synchronized (dBLock) {
            SQLiteDatabase db = dbHelper.open();
            return db.insert(TABLE_NAME, null, getContentValues(value));
        }
    }

    /**
     * Uses SQLite REPLACE semantics: a row that conflicts on a unique column is deleted before the
     * new one is inserted, so the call works for both new and existing users.
     */
    public boolean replace(User value) {
        LogUtil.d(TAG, "[replace]:" + value.toString());
        synchronized (dBLock) {
            try {
                SQLiteDatabase db = dbHelper.open();
                db.replace(TABLE_NAME, null, getContentValues(value));
                return true;
            } catch (SQLException e) {
                LogUtil.e(TAG, "", e);
                return false;
            }
        }
    }

    /**
     * Writes every column, including _id taken from the user's imid and subid. If that differs
     * from id, the row's key changes. Example: update(user, 5) for a user whose packed id is 7
     * moves row 5 to key 7. Returns true when at least one row matched.
     */
    public boolean update(User value, long id) {
        LogUtil.d(TAG, "[update]:" + value.toString());
        synchronized (dBLock) {
            SQLiteDatabase db = dbHelper.open();
            int ret = db.update(TABLE_NAME, getContentValues(value), KEYS[0]
                    + "=?", new String[] { String.valueOf(id) });
            return ret > 0;
        }
    }

    public boolean delete(long id) {
        synchronized (dBLock) {
            SQLiteDatabase db = dbHelper.open();
            int ret = db.delete(TABLE_NAME, KEYS[0] + "=?",
                    new String[] { String.valueOf(id) });
            return ret > 0;
        }
    }

    /**
     * Matches the account column exactly, unlike getUserByAccount, which uses LIKE.
     */
    public boolean deleteByAccount(String account) {
        synchronized (dBLock) {
            SQLiteDatabase db = dbHelper.open();
            int ret = db.delete(TABLE_NAME, KEYS[1] + "=?",
                    new String[] { account });
            return ret > 0;
        }
    }

    public User getUserByAccount(String account) {
        User reslut = null;
        // the account may match either the account name or the e-mail
        Cursor cursor = find(KEYS, KEYS[1] + " like ? or " + KEYS[12] + " like ?",
                new String[] { String.valueOf(account), String.valueOf(account) },
                null, null, null);
        // Only the first matching row is used. No ordering is given, so which match comes first is
        // up to SQLite.
        if (cursor != null && cursor.moveToFirst()) {
            reslut = create(cursor);
        }
        UsersDBUtil.getInstance().closeDataBase(cursor);
        return reslut;
    }

    /**
     * Reads the row, changes only its status and writes the whole record back under the same id.
     */
    public void updateUserStatus(long imid, int userStatus) {
        User user = UsersDBUtil.getInstance().get(imid);
        LogUtil.d(TAG, "[updateUserStatus]:" + user.toString());
        user.userStatus = userStatus;
        UsersDBUtil.getInstance().update(user, imid);
    }

    /**
     * Returns null when no row has this key.
     */
    public User get(long id) {
        User reslut = null;
        Cursor cursor = find(KEYS, KEYS[0] + "=?",
                new String[] { String.valueOf(id) }, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            reslut = create(cursor);
        }
        UsersDBUtil.getInstance().closeDataBase(cursor);
        return reslut;
    }

    /**
     * Closes only the cursor, never the database, and ignores a null or already closed cursor.
     */
    public void closeDataBase(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * The caller owns the returned cursor and must close it, usually through closeDataBase.
     */
    protected Cursor find(String[] columns, String selection,
                          String[] selectionArgs, String groupBy, String having,
                          String orderBy) {
        synchronized (dBLock) {
            SQLiteDatabase db = dbHelper.open();
            return db.query(TABLE_NAME, columns, selection, selectionArgs,
                    groupBy, having, orderBy);
        }
    }

    /**
     * Newest login first, so getUserNameList and getUserCount see the accounts in that order.
     */
    public Cursor findAll() {
        return find(KEYS, null, null, null, null,
                KEYS[14] + " desc");
    }

    /**
     * The finally block closes the cursor on both the early return and the fall-through. An empty
     * table or a null cursor yields 0.
     */
    public int getUserCount() {
        Cursor cursor = findAll();
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getCount();
            }
        } finally {
            UsersDBUtil.getInstance().closeDataBase(cursor);
        }
        return 0;
    }

    /**
     * Deletes every row whose last_login_time equals the smallest one, so ties remove several
     * accounts at once. Returns true whenever no exception occurs, even if nothing was deleted.
     */
    public boolean removeFirstUser() {
        synchronized (dBLock) {
            final SQLiteDatabase db = dbHelper.open();
            try {
                db.beginTransaction();
                Cursor cursor = db
                        .rawQuery(
                                "select  min(last_login_time) from "
                                        + TABLE_NAME, null);
                // Stays 0 if the aggregate row cannot be read, so the delete then targets rows
                // whose time is 0.
                long lastLoginTime = 0;
                if (cursor != null && cursor.moveToFirst()) {
                    lastLoginTime = cursor.getLong(0);

                }
                UsersDBUtil.getInstance().closeDataBase(cursor);
                db.execSQL("delete from " + TABLE_NAME
                        + " where last_login_time = " + lastLoginTime);
                db.setTransactionSuccessful();
                return true;
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            } finally {
                db.endTransaction();
            }
        }
        return false;
    }

    /**
     * Collects the account column of every row, newest login first. Null accounts are added as
     * they are read.
     */
    public LinkedList<String> getUserNameList() {
        LinkedList<String> result = new LinkedList<String>();
        Cursor cursor = findAll();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                result.add(DataBaseUtil.getStringValue(cursor, KEYS[1]));
            } while (cursor.moveToNext());
        }

        UsersDBUtil.getInstance().closeDataBase(cursor);
        return result;
    }

    /**
     * Finds the largest last_login_time, then loads the first row with exactly that time. Returns
     * null when either query yields no row.
     */
    public User getLastUser() {
        User reslut = null;
        SQLiteDatabase db = dbHelper.open();
        Cursor cursor = db.rawQuery(
                "select  max(last_login_time) from " + TABLE_NAME, null);
        if (cursor != null && cursor.moveToFirst()) {
            long lastLoginTime = cursor.getLong(0);
            Cursor userCur = db.rawQuery("select * from " + TABLE_NAME
                    + " where last_login_time = " + lastLoginTime, null);
            if (userCur != null && userCur.moveToFirst()) {
                reslut = UsersDBUtil.getInstance().create(userCur);
            }
            UsersDBUtil.getInstance().closeDataBase(userCur);
        }
        UsersDBUtil.getInstance().closeDataBase(cursor);
        return reslut;
    }

    /**
     * Looks up the row for the current account's packed id. When no row exists it reports 2, the
     * same value logout writes.
     */
    public int getNowUserIsLogin() {
        User user = UsersDBUtil.getInstance().get(
                AccountUtil.getInstance().getNowIMID64());
        return user != null ? user.isLogin : 2;
    }
}
