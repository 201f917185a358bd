/*
 * Generic SQLite data-access base: a subclass supplies a table name, the conversion between a row
 * and an object, and its column list, and gets insert, update, delete, replace and query
 * operations. All instances share one static SQLHelper chosen by the constructors, and every
 * dbHelper.open() call runs inside the static dBLock monitor, so database work from different
 * threads and subclasses is serialized. Single-key operations match on the first entry of the
 * column list. Batch writes run in one transaction that commits only if the loop ends without an
 * exception. Methods returning a Cursor leave closing it to the caller, while the list and
 * single-object readers close their own cursors.
 */
package com.baidu.bridge.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.bridge.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class DataBaseUtil<T> {
	private static final String TAG = "DataBaseUtil";
	/**
	 * Shared by every instance and subclass: whichever constructor ran last decides which database
	 * all instances read and write.
	 */
	protected static SQLHelper dbHelper;
	/**
	 * Logging in the methods below happens only when this is true, so they are silent by default.
	 */
	private static boolean debug = false;
	public static Object dBLock = new Object();
	/**
	 * Keyed by database name; each helper is created once per name and reused afterwards.
	 */
	protected static Map<String, Object> dbUtilPool = new HashMap<String, Object>();
	protected static Map<String, SQLHelper> dbHelperPool = new HashMap<String, SQLHelper>();
	/**
	 * These aliases point to the same map and lock objects as the fields above, so a change
	 * through either name is visible through the other.
	 */
	protected static Map<String, Object> instanceCache = dbUtilPool;
	protected static Map<String, SQLHelper> helperCache = dbHelperPool;
	protected static final Object lock = dBLock;
	private String tag;

	/**
	 * Creates the default helper only when none exists yet; otherwise this instance reuses
	 * whatever helper is currently installed, which may be a named one.
	 */
	public DataBaseUtil() {
		if (dbHelper == null)
			synchronized (dBLock) {
				dbHelper = new SQLHelper();
			}
	}

	public DataBaseUtil(String databaseName) {
		// Looking up and installing the pooled helper under the lock keeps two threads from
		// creating two helpers for the same name.
		synchronized (dBLock) {
			dbHelper = (SQLHelper) dbHelperPool.get(databaseName);
			if (dbHelper == null) {
				dbHelper = new SQLHelper(databaseName);
				dbHelperPool.put(databaseName, dbHelper);
			}
		}
		// The tag becomes the runtime subclass's simple name, which the log messages use to
		// identify the table class.
		tag = tag == null ? this.getClass().getSimpleName() : tag;
	}

	public long insert(T t) {
		if (debug)
			LogUtil.d(TAG, "[insert] " + tag + " - " + t.toString());
		synchronized (dBLock) {
			// Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert
			// fails.
			return dbHelper.open().insert(getTableName(), null, getContentValues(t));
		}
	}

	/**
	 * Inserts every element in one transaction and returns false with everything rolled back if
	 * any conversion or insert throws; an empty list commits nothing and returns true.
	 */
	public boolean insert(List<T> list) {
		if (debug)
			LogUtil.d(TAG, "[insert] " + tag + " > " + list.toString());

		synchronized (dBLock) {
			SQLiteDatabase sdb = dbHelper.open();
			sdb.beginTransaction();
			try {
				for (T t : list) {
					sdb.insert(getTableName(), null, getContentValues(t));
				}
				sdb.setTransactionSuccessful();
				return true;
			} catch (Exception e) {
				LogUtil.e(tag, "insert values error!", e);
				return false;
			} finally {
				// Without setTransactionSuccessful having run, endTransaction rolls the whole
				// batch back.
				sdb.endTransaction();
			}
		}
	}

	// 根据默认第一个条件更新
	public boolean update(T t, long id) {
		if (debug)
			LogUtil.d(TAG, "[update] " + tag + " + " + t.toString());
		synchronized (dBLock) {
			// The id is bound as a string argument against the first key column, so for columns
			// [id, name] and id 7 the clause is "id=? " with ["7"]; true means at least one row
			// changed.
			return dbHelper.open().update(getTableName(), getContentValues(t),
					getQueryKeyList()[0] + "=? ", new String[] { String.valueOf(id) }) > 0;
		}
	}

	public boolean update(T t, String uid) {
		if (debug)
			LogUtil.d(TAG, "[update] " + tag + " % " + t.toString());
		synchronized (dBLock) {
			return dbHelper.open().update(getTableName(), getContentValues(t),
					getQueryKeyList()[0] + " =?", new String[] { uid }) > 0;
		}
	}

	/**
	 * Like update(T, long), but the caller picks the matching column instead of the first key
	 * column.
	 */
	public boolean update1(String key, T t, long id) {
		if (debug)
			LogUtil.d(TAG, "[update] " + tag + " * " + t.toString());
		synchronized (dBLock) {
			return dbHelper.open().update(getTableName(), getContentValues(t), key + " =? ",
					new String[] { String.valueOf(id) }) > 0;
		}
	}

	/**
	 * The where clause and args go to SQLite unchanged, and this variant writes no debug log.
	 */
	public boolean update(T t, String where, String[] args) {
		synchronized (dBLock) {
			return dbHelper.open().update(getTableName(), getContentValues(t), where, args) > 0;
		}
	}

	/**
	 * Writes only the supplied ContentValues, so columns absent from cv keep their stored values.
	 */
	public boolean update(ContentValues cv, String key, long id) {
		if (debug)
			LogUtil.d(TAG, "[update]<" + tag + "> " + cv.toString());
		synchronized (dBLock) {
			return dbHelper.open().update(getTableName(), cv, key + " =?", new String[] { String.valueOf(id) }) > 0;
		}
	}

	public boolean update(ContentValues cv, String key, String id) {
		if (debug)
			LogUtil.d(TAG, "[update]<" + tag + ">-" + cv.toString());
		synchronized (dBLock) {
			return dbHelper.open().update(getTableName(), cv, key + "=? ", new String[] { id }) > 0;
		}
	}

	public boolean delete(long id) {
		if (debug)
			LogUtil.d(TAG, "[delete] " + tag + " -- " + id);
		synchronized (dBLock) {
			return dbHelper.open().delete(getTableName(), getQueryKeyList()[0] + " =?  ",
					new String[] { String.valueOf(id) }) > 0;
		}
	}

	/**
	 * Issues one delete per id inside a single transaction; true reports that no exception
	 * occurred, not that any row was removed.
	 */
	public boolean delete(long[] ids) {
		if (debug)
			LogUtil.d(TAG, "[delete] " + tag + " == " + Arrays.toString(ids));
		synchronized (dBLock) {
			SQLiteDatabase sdb = dbHelper.open();
			sdb.beginTransaction();
			try {
				for (int i = 0; i < ids.length; i++) {
					sdb.delete(getTableName(), getQueryKeyList()[0] + "  =?", new String[] { String.valueOf(ids[i]) });

				}
				sdb.setTransactionSuccessful();
				return true;
			} catch (Exception e) {
				LogUtil.e(tag, "delete :[" + ids.length + "] error.", e);
				return false;
			} finally {
				sdb.endTransaction();
			}
		}
	}

	/**
	 * The key argument is the entire where clause, e.g. "name=? AND type=?" with two values; true
	 * means the delete did not throw, even if no row matched.
	 */
	public boolean delete(String key, String[] values) {
		if (debug)
			LogUtil.d(TAG, "[delete] " + tag + " " + key + " [" + Arrays.toString(values) + "]");

		synchronized (dBLock) {
			SQLiteDatabase sdb = dbHelper.open();
			sdb.beginTransaction();
			try {
				sdb.delete(getTableName(), key, values);
				sdb.setTransactionSuccessful();
				return true;
			} catch (Exception e) {
				LogUtil.e(tag, "delete :[" + key + "[" + Arrays.toString(values) + "]] error.", e);
				return false;
			} finally {
				sdb.endTransaction();
			}
		}
	}

	public void deleteAll() {
		if (debug)
			LogUtil.d(TAG, "[deleteAll] " + tag);
		synchronized (dBLock) {
			SQLiteDatabase sdb = dbHelper.open();
			try {
				sdb.beginTransaction();
				// A null where clause removes every row of the table.
				sdb.delete(getTableName(), null, null);
				sdb.setTransactionSuccessful();
			} catch (Exception e) {
				LogUtil.e(tag, "deleteAll error.", e);
			} finally {
				sdb.endTransaction();
			}

		}
	}

	public T get(long id) {
		if (debug)
			LogUtil.d(TAG, "[get] " + tag + " " + id);
		T result = null;
		synchronized (dBLock) {
			// Reads the first key column's value from the id, e.g. id 7 selects rows where the
			// first column equals "7"; only the first matching row is converted.
			Cursor cursor = find(getQueryKeyList(), getQueryKeyList()[0] + "=?",
					new String[] { String.valueOf(id) }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				result = create(cursor);
			}
			// The cursor is closed before returning, so the result is the only thing the caller
			// keeps; null means no match.
			closeDataBase(cursor);
			return result;
		}
	}

	public T get(String id) {
		if (debug)
			LogUtil.d(TAG, "[get] " + tag + " " + id);
		T result = null;
		synchronized (dBLock) {
			Cursor cursor = find(getQueryKeyList(), getQueryKeyList()[0] + "=?", new String[] { id }, null, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				result = create(cursor);
			}
			closeDataBase(cursor);
			return result;
		}
	}

	/**
	 * Returns an open cursor over all rows and all key columns; the caller must close it.
	 */
	public Cursor findAll(String orderBy) {
		if (debug)
			LogUtil.d(TAG, "[findAll]<" + tag + "><order:" + orderBy + ">");

		return find(getQueryKeyList(), null, null, null, null, orderBy);
	}

	public List<T> findAllList(String orderByString) {
		synchronized (dBLock) {
			List<T> list = new ArrayList<T>();
			Cursor cursor = findAll(orderByString);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					list.add(create(cursor));
				}
				cursor.close();
			} else {
				// When the query gives no cursor, the result is the immutable empty list, so
				// callers must not add to it.
				list = Collections.emptyList();
			}
			return list;
		}
	}

	public Cursor findBySelection(String selection, String[] selectArgs, String orderByString) {
		return find(getQueryKeyList(), selection, selectArgs, null, null, orderByString);
	}

	/**
	 * Counts rows by running a full-table query and reading the cursor's row count, closing the
	 * cursor either way.
	 */
	public int getCount() {
		synchronized (dBLock) {
			Cursor cursor = findAll(null);
			try {
				return cursor.getCount();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	protected Cursor find(String[] columnIndex, String conditions, String[] params, String groupby, String having,
			String orderByString) {
		if (debug)
			LogUtil.d(TAG, "[find]<" + tag + ">=");

		synchronized (dBLock) {
			return dbHelper.open().query(getTableName(), columnIndex, conditions, params, groupby, having,
					orderByString);
		}

	}

	/**
	 * The limit string goes straight to SQLite, e.g. "10" for ten rows or "5,10" to skip five and
	 * take ten.
	 */
	protected Cursor find(String[] columnIndex, String conditions, String[] params, String groupby, String having,
			String orderByString, String limit) {
		if (debug)
			LogUtil.d(TAG, "[find]<" + tag + ">:");
		synchronized (dBLock) {
			return dbHelper.open().query(getTableName(), columnIndex, conditions, params, groupby, having, orderByString, limit);
		}
	}

	/**
	 * Unlike find, the table is a parameter here, so it can read any table of the current
	 * database, optionally with DISTINCT.
	 */
	protected Cursor query(boolean isdistince, String table, String[] columnIndex, String conditions,
			String selectArgs[], String orderByString) {
		if (debug)
			LogUtil.d(TAG, "[query]<" + tag + ">:");

		synchronized (dBLock) {
			return dbHelper.open().query(isdistince, table, columnIndex, conditions, selectArgs, null, null,
					orderByString, null);
		}

	}

	/**
	 * Runs raw SQL with ? placeholders bound to conditions; the returned cursor belongs to the
	 * caller.
	 */
	protected Cursor query(String sql, String[] conditions) {
		synchronized (dBLock) {
			return dbHelper.open().rawQuery(sql, conditions);
		}
	}

	/**
	 * Closes only the cursor, never the database; null or already-closed cursors are ignored.
	 */
	public static void closeDataBase(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}

	public void closeDB() {
		synchronized (dBLock) {
			if (debug)
				LogUtil.d(TAG, "[closeDB]<" + tag + ">:");
			if (dbHelper != null) {
			}
		}
	}

	/**
	 * INSERT OR REPLACE for every element in one transaction: a row with a conflicting unique key
	 * is replaced; an exception rolls back the batch and is only logged.
	 */
	public void replace(List<T> list) {
		if (debug)
			LogUtil.d(TAG, "[replace list]<" + tag + ">");

		synchronized (dBLock) {
			SQLiteDatabase sdb = dbHelper.open();
			sdb.beginTransaction();
			try {
				for (T t : list) {
					sdb.replace(getTableName(), null, getContentValues(t));
				}
				sdb.setTransactionSuccessful();
			} catch (Exception e) {
				LogUtil.e(TAG, "", e);
			} finally {
				sdb.endTransaction();
			}
		}
	}

	/**
	 * Returns false only when an SQLException reaches this method; the row is replaced if its
	 * unique key already exists.
	 */
	public boolean replace(T t) {
		if (debug)
			LogUtil.d(TAG, "[replace]<" + tag + ">");

		synchronized (dBLock) {
			boolean result = true;
			try {
				dbHelper.open().replace(getTableName(), null, getContentValues(t));
			} catch (SQLException e) {
				result = false;
				LogUtil.e(TAG, "", e);
			}

			return result;
		}
	}

	/**
	 * create/fromCursor, getContentValues/toContentValues and getQueryKeyList/getColumns each
	 * delegate to their partner by default, so a subclass must override at least one method of
	 * every pair.
	 */
	public T create(Cursor cursor) {
		return (T) fromCursor(cursor);
	}

	protected abstract String getTableName();

	public ContentValues getContentValues(T t) {
		return toContentValues(t);
	}

	protected String[] getQueryKeyList() {
		return getColumns();
	}

	// the per-user DBUtils implement these instead of create/getContentValues/getQueryKeyList
	public Object fromCursor(Cursor cursor) {
		return create(cursor);
	}

	public ContentValues toContentValues(Object t) {
		return getContentValues((T) t);
	}

	protected String[] getColumns() {
		return getQueryKeyList();
	}

	protected Cursor queryColumns(String[] columns, String where, String[] args, String groupBy, String having,
			String orderBy) {
		return find(columns, where, args, groupBy, having, orderBy);
	}

	/**
	 * Selects the subclass's columns with a caller-supplied where clause; the caller closes the
	 * cursor.
	 */
	public Cursor findWhere(String where, String[] args, String orderBy) {
		return queryColumns(getColumns(), where, args, null, null, orderBy);
	}

	/**
	 * Returns the first row matching the where clause, or null when none match.
	 */
	public T findFirst(String where, String[] args) {
		return findBySelection(where, args);
	}

	public T getById(long id) {
		return get(id);
	}

	public T getByStringKey(String key) {
		return get(key);
	}

	/**
	 * Goes through delete(String, String[]), so where is the full clause and the result reflects
	 * only whether an exception occurred.
	 */
	public boolean removeWhere(String where, String[] args) {
		return delete(where, args);
	}

	public Cursor rawQuery(String sql) {
		return query(sql, null);
	}

	public Cursor rawQuery2(String sql, String[] args) {
		return query(sql, args);
	}

	public List<T> cursorToItems(Cursor c) {
		return createFromCursor(c);
	}

	public static void closeCursor(Cursor cursor) {
		closeDataBase(cursor);
	}

	public void closeDb() {
		closeDB();
	}

	public long insert3(T t) {
		return insert(t);
	}

	public void updateByColumnObject(String key, T t, long id) {
		update1(key, t, id);
	}

	public void updateById(T t, long id) {
		update(t, id);
	}

	public void updateByLongColumn(ContentValues cv, String key, long id) {
		update(cv, key, id);
	}

	public void replaceAll(List<T> list) {
		replace(list);
	}

	/**
	 * Starts from the first row whatever the cursor's current position is, so a three-row cursor
	 * always yields three objects; the cursor is closed even if create throws.
	 */
	public List<T> createFromCursor(Cursor c) {
		synchronized (dBLock) {
			if (c == null)
				return Collections.emptyList();
			List<T> list = new ArrayList<T>();

			try {
				if (c.moveToFirst()) {
					do {
						list.add(create(c));
					} while (c.moveToNext());
				}
			} finally {
				c.close();
			}
			return list;
		}
	}

	public static int getIntValue(Cursor cursor, String columnName) {
		// The column index is looked up by name on every call, so these helpers work regardless of
		// column order in the query.
		return cursor.getInt(cursor.getColumnIndex(columnName));
	}

	public static long getLongValue(Cursor cursor, String columnName) {
		return cursor.getLong(cursor.getColumnIndex(columnName));
	}

	public static boolean getBooleanValue(Cursor cursor, String columnName) {
		// Only a stored 1 counts as true; 0, 2 or any other value reads as false.
		return cursor.getInt(cursor.getColumnIndex(columnName)) == 1;
	}

	public static String getStringValue(Cursor cursor, String columnName) {
		return cursor.getString(cursor.getColumnIndex(columnName));
	}

	/**
	 * These getters only forward to the *Value helpers above and add no behavior.
	 */
	public static int getInt(Cursor cursor, String columnName) {
		return getIntValue(cursor, columnName);
	}

	public static long getLong(Cursor cursor, String columnName) {
		return getLongValue(cursor, columnName);
	}

	public static String getString(Cursor cursor, String columnName) {
		return getStringValue(cursor, columnName);
	}

	public static int getIntColumn(Cursor cursor, String columnName) {
		return getIntValue(cursor, columnName);
	}

	public static long getLongColumn(Cursor cursor, String columnName) {
		return getLongValue(cursor, columnName);
	}

	public static boolean getBooleanColumn(Cursor cursor, String columnName) {
		return getBooleanValue(cursor, columnName);
	}

	public static String getStringColumn(Cursor cursor, String columnName) {
		return getStringValue(cursor, columnName);
	}

	/**
	 * Queries all key columns with the given selection and converts only the first row; null when
	 * the cursor is missing or empty, and the cursor is always closed.
	 */
	public T findBySelection(String selection, String[] selectArgs) {
		synchronized (dBLock) {
			T result = null;
			Cursor cursor = find(getQueryKeyList(), selection, selectArgs, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				result = create(cursor);
			}
			closeDataBase(cursor);
			return result;
		}
	}
}
