/*
 * Stores and looks up cached server resource rows in the serverres table for the signed-in user,
 * keyed by category, number and key. Rows of category 1 are read by number, or by number and key.
 * Rows of category 2 are read by number, or by getDefault regardless of number. Instances come
 * from a per-user cache in the same way as MsgDBUtil, and getInstance re-points the shared static
 * dbHelper on a cache hit. Lookups either query under lock directly or go through the inherited
 * findFirst and removeWhere helpers.
 */
package com.baidu.bridge.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.ServerRes;

public class ServerResDBUtil extends DataBaseUtil {
    /**
     * Overwritten on each getInstance call; the per-user instance actually lives in instanceCache
     * under imid + "_ServerResDBUtil".
     */
    private static ServerResDBUtil instance;

    private ServerResDBUtil(String name) {
        super(name);
    }

    public static ServerResDBUtil getDB() {
        return getInstance();
    }

    /**
     * Returns null when no user id is set. On a cache hit it re-reads the user's SQLHelper into
     * the static dbHelper shared with the other DataBaseUtil subclasses.
     */
    public static ServerResDBUtil getInstance() {
        String imid = UserManager.getInstance().getImidString();
        if(!"".equals(imid)) {
            String cacheKey = imid + "_ServerResDBUtil";
            instance = (ServerResDBUtil) instanceCache.get(cacheKey);
            if (instance == null) {
                instance = new ServerResDBUtil(imid);
                instanceCache.put(cacheKey, instance);
            } else {
                dbHelper = (SQLHelper) helperCache.get(imid);
            }
            return instance;
        }
        return null;
    }

    @Override
    public ContentValues toContentValues(Object obj) {
        return toContentValues((ServerRes) obj);
    }

    /**
     * _id is left out, so the table assigns it on insert.
     */
    public ContentValues toContentValues(ServerRes res) {
        ContentValues values = new ContentValues();
        values.put("category",res.catetory);
        values.put("ts", res.timestamp);
        values.put("number", res.number);
        values.put("type", res.type);
        values.put("key",res.key);
        values.put("data", res.data);
        return values;
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return readEntity(cursor);
    }

    /**
     * Includes _id, which readEntity needs, so every cursor passed to readEntity must project
     * these columns.
     */
    @Override
    protected String[] getColumns() {
        return new String[]{
                "_id",
                "category",
                "ts",
                "number",
                "type",
                "key",
                "data"
        };
    }

    @Override
    protected String getTableName() {
        return "serverres";
    }

    /**
     * Returns ts of the first category 1 row with this number, or 0 when none matches. No sort is
     * given, so if several rows match, whichever SQLite returns first wins.
     */
    public long getTimestamp(int number) {
        long result=0L;
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getDatabase();
            Cursor cur = db.query(getTableName(), getColumns(), "category =? and  number  =? ",
                    new String[]{String.valueOf(1),String.valueOf(number)}, null, null, null);
            // moveToNext moves from before the first row to the first row, which is present
            // because getCount is not 0.
            if ( cur != null && cur.getCount() != 0 ) {
                cur.moveToNext();
                result = getLongColumn(cur,"ts");
                closeCursor(cur);
            } else {
                closeCursor(cur);
                return  0;
            }
        }
        return result;
    }

    /**
     * Takes the first category 2 row of any number.
     */
    public ServerRes getDefault() {
        return (ServerRes )findFirst("category =?", new String[]{String.valueOf(2)});
    }

    /**
     * key goes through String.valueOf, so a null key becomes the text "null" and only matches rows
     * storing that literal text.
     */
    public ServerRes getByNumberAndKey(int number, String key) {
        return (ServerRes) findFirst("category =? and  number =? and   key =?  ", new String[]{String.valueOf(1),String.valueOf(number),String.valueOf(key)});
    }

    /**
     * Same as getTimestamp but for category 2 rows; 0 means no matching row.
     */
    public long getCategoryTwoTimestamp(int number) {
        long result=0L;
        synchronized (lock) {
            SQLiteDatabase db = dbHelper.getDatabase();
            Cursor cur = db.query(getTableName(), getColumns(), "category   =? and number =? ", new String[]{String.valueOf(2), String.valueOf(number)}, null, null, null);
            if ( cur != null && cur.getCount() != 0 ) {
                cur.moveToNext();
                result = getLongColumn(cur,"ts");
                closeCursor(cur);
            } else {
                closeCursor(cur);
                return 0;
            }
        }
        return result;
    }

    public ServerRes getBySiteId(int number) {
        return (ServerRes )findFirst("category =? and number =? ", new String[]{String.valueOf(2),String.valueOf(number)});
    }

    /**
     * getColumnIndex returns -1 for an absent column, and reading index -1 throws, so the cursor
     * must include every column from getColumns.
     */
    public ServerRes readEntity(Cursor cursor) {
        ServerRes serverRes = new ServerRes();
        serverRes.id = cursor.getInt(cursor.getColumnIndex("_id"));
        serverRes.catetory = cursor.getInt(cursor.getColumnIndex("category"));
        serverRes.timestamp = cursor.getLong(cursor.getColumnIndex("ts"));
        serverRes.number = cursor.getInt(cursor.getColumnIndex("number"));
        serverRes.type = cursor.getInt(cursor.getColumnIndex("type"));
        serverRes.key = cursor.getString(cursor.getColumnIndex("key"));
        serverRes.data = cursor.getString(cursor.getColumnIndex("data"));
        return serverRes;
    }

    /**
     * Removes all category 1 rows for this number, whatever their key.
     */
    public void deleteByNumber(int number) {
        removeWhere("category  =? and number  =? ", new String[]{String.valueOf(1),String.valueOf(number)});
    }

    /**
     * Removes all category 2 rows for this number.
     */
    public void deleteCommonWords(int number) {
        removeWhere("category =? and number =? ", new String[]{String.valueOf(2),String.valueOf(number)});
    }
}
