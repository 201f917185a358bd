/*
 * Reads and writes rows of the msg table for the signed-in user, converting between
 * MsgListItemEntity objects and ContentValues or cursor rows. getInstance keeps one instance per
 * user id in the shared instanceCache. On a cache hit it points the shared static dbHelper back at
 * that user's SQLHelper, so callers should obtain the instance before querying. Every database
 * access runs inside synchronized(lock), and loadByDispose and countPending hold lock across
 * queryColumns, which works because Java monitors are reentrant. Most failures are logged or
 * swallowed and reported through return values such as -1, false, 0 or an empty list.
 */
package com.baidu.bridge.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.MsgListItemEntity;
import com.baidu.bridge.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class MsgDBUtil extends DataBaseUtil {
    /**
     * Column order matches the msg schema and the keys written by toContentValues; queryAll and
     * loadByDispose project exactly these columns.
     */
    private static final String[] columns = new String[]{
            "msg_id",
            "dispose",
            "dispose_name",
            "user_id",
            "sub_user_id",
            "site_id",
            "time_save",
            "content",
            "visitor_name",
            "visitor_phone",
            "visitor_address",
            "visitor_email",
            "url",
            "visitorInfo",
            "db_time",
    };

    /**
     * Overwritten on every successful getInstance call, so it only holds the last instance
     * returned; lookups themselves go through instanceCache.
     */
    private static MsgDBUtil instance;

    private MsgDBUtil(String imid) {
        super(imid);
    }

    public static MsgDBUtil getDB() {
        return getInstance();
    }

    /**
     * Returns null when no user id is set, so every caller of getDB or getInstance must handle
     * null. With id "123" the cache key is "123_MsgDBUtil".
     */
    public static MsgDBUtil getInstance() {
        String imid = UserManager.getInstance().getImidString();
        if(!"".equals(imid)) {
            String cacheKey = imid + "_MsgDBUtil";
            instance = (MsgDBUtil) instanceCache.get(cacheKey);
            if (instance == null) {
                instance = new MsgDBUtil(imid);
                instanceCache.put(cacheKey, instance);
            } else {
                // dbHelper is a static field inherited from DataBaseUtil and shared by every
                // subclass, so re-reading it from helperCache keeps queries on this user's
                // database after another user's helper was installed.
                dbHelper = (SQLHelper) helperCache.get(imid);
            }
            return instance;
        }
        return null;
    }

    @Override
    protected String getTableName() {
        return "msg";
    }

    @Override
    protected String[] getColumns() {
        return columns;
    }

    @Override
    public ContentValues toContentValues(Object object) {
        // Any object that is not a MsgListItemEntity throws ClassCastException here.
        MsgListItemEntity msg = (MsgListItemEntity) object;
        return toContentValues(msg);
    }

    public ContentValues toContentValues(MsgListItemEntity entity) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("msg_id", entity.msgId);
        contentValues.put("dispose", entity.dispose);
        // dispose_name is always stored empty, whatever the entity holds, so inserts and updates
        // clear any earlier value.
        contentValues.put("dispose_name", "");
        contentValues.put("user_id", entity.userId);
        contentValues.put("sub_user_id", entity.subUserId);
        contentValues.put("site_id", entity.siteId);
        contentValues.put("time_save", entity.timeSave);
        contentValues.put("content", entity.content);
        contentValues.put("visitor_name", entity.visitorName);
        contentValues.put("visitor_phone", entity.visitorPhone);
        contentValues.put("visitor_address", entity.visitorAddress);
        contentValues.put("visitor_email", entity.visitorEmail);
        contentValues.put("url", entity.url);
        contentValues.put("visitorInfo", entity.visitorInfo);
        // db_time is the write time, not a field of the entity; an update therefore refreshes it
        // as well.
        contentValues.put("db_time", System.currentTimeMillis() );

        return contentValues;
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return readEntity(cursor);
    }

    /**
     * Returns null instead of throwing when the query fails, and callers test for null before
     * reading. The caller owns the returned cursor and must close it.
     */
    @Override
    protected Cursor queryColumns(String[] selections, final String selectionClause,
                                  final String[] selectionArgs, final String groupBy,
                                  final String having, final String sortOrder) {
        Cursor cursor = null;
        try {
            synchronized (lock) {
                cursor = dbHelper.getDatabase().query("msg", selections, selectionClause, selectionArgs, groupBy, having, sortOrder);
            }
        } catch (Exception e) {
            Logger.error("MsgDBUtil", "", e);
        }

        return cursor;
    }

    /**
     * No sort order is given, so rows come back in whatever order SQLite produces.
     */
    public Cursor queryAll() {
        return queryColumns(columns, null, null, null, null, null);
    }

    /**
     * Expects the cursor to be on a row that has the msg columns. msg_id is read as a long and
     * dispose and site_id as ints, then each is turned into a string, so msg_id 42 becomes "42".
     * db_time is not read back.
     */
    public MsgListItemEntity readEntity(Cursor cursor) {
        MsgListItemEntity resultEntity = null;

        resultEntity = new MsgListItemEntity(null, null, null);
        resultEntity.setMsgId("" + DataBaseUtil.getLongColumn(cursor, "msg_id"));
        resultEntity.setDispose("" + DataBaseUtil.getIntColumn(cursor, "dispose"));
        resultEntity.setDisposeName(DataBaseUtil.getStringColumn(cursor, "dispose_name"));
        resultEntity.setUserId(DataBaseUtil.getStringColumn(cursor, "user_id"));
        resultEntity.setSubUserId(DataBaseUtil.getStringColumn(cursor, "sub_user_id"));
        resultEntity.setSiteId("" + DataBaseUtil.getIntColumn(cursor, "site_id"));
        resultEntity.setTimeSave(DataBaseUtil.getStringColumn(cursor, "time_save"));
        resultEntity.setContent(DataBaseUtil.getStringColumn(cursor, "content"));
        resultEntity.setVisitorName(DataBaseUtil.getStringColumn(cursor, "visitor_name"));
        resultEntity.setVisitorPhone(DataBaseUtil.getStringColumn(cursor, "visitor_phone"));
        resultEntity.setVisitorAddress(DataBaseUtil.getStringColumn(cursor, "visitor_address"));
        resultEntity.setVisitorEmail(DataBaseUtil.getStringColumn(cursor, "visitor_email"));
        resultEntity.setUrl(DataBaseUtil.getStringColumn(cursor, "url"));
        resultEntity.setVisitorInfo(DataBaseUtil.getStringColumn(cursor, "visitorInfo"));

        return resultEntity;
    }

    /**
     * 通过类型加载消息
     */
    public List loadByDispose(int dispose) {
        List entityList = null;
        synchronized (lock) {

            Cursor cursor = null;
            // -1 means "all rows", read through queryAll, so this branch is unsorted.
            if (dispose == -1) {
                cursor = this.queryAll();

            } else {
                String selections = "dispose" + "=? ";
                String[] selectionArgs = {"" + dispose};
                // time_save is a TEXT column, so "desc" orders the strings lexically, newest first
                // only if the stored format sorts that way.
                cursor = queryColumns(columns, selections, selectionArgs, null, null, "time_save desc");
            }

            entityList = new ArrayList();
            // A null cursor, meaning the query failed, leaves an empty list rather than null.
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        MsgListItemEntity resultEntity = readEntity(cursor);
                        entityList.add(resultEntity);
                    }
                    cursor.close();
                } catch (Exception e) {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return entityList;
    }

    public boolean deleteById(String id) {
        boolean ret = true;
        Logger.debug("MsgDBUtil", "[delete] MsgDBUtil--" + id);
        int rows = 0;
        try {
            synchronized (lock) {
                // msg_id is the primary key, so at most one row matches. A null id becomes the
                // text "null" and matches nothing.
                rows = dbHelper.getDatabase().delete(getTableName(), "msg_id" + " =?  ", new String[]{String.valueOf(id)});
                if (rows <= 0) {
                    // false covers both "no such row" and an exception, so callers cannot tell the
                    // two apart.
                    ret = false;
                }
            }
        } catch (Exception e) {
            Logger.error("MsgDBUtil", "", e);
            ret = false;
        }
        return ret;

    }

    public int countPending() {
        int number = 0;
        synchronized (lock) {
            String selections = "dispose" + "=?";
            // Pending means dispose 0. Only getCount is used, so the sort order has no effect on
            // the result.
            String[] selectionArgs = {"0"};
            Cursor cursor = queryColumns(columns, selections, selectionArgs, null, null, "time_save desc");
            if (cursor != null) {
                try {
                    number = cursor.getCount();
                    cursor.close();
                } catch (Exception e) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    number = 0;
                }
            }
        }

        return number;
    }

    @Override
    public long insert(Object object) {
        return insert((MsgListItemEntity) object);
    }

    /**
     * Returns the new row id, or -1 on failure. A duplicate msg_id violates the primary key, and
     * SQLiteDatabase.insert then returns -1 instead of throwing.
     */
    public long insert(MsgListItemEntity entity) {
        long rowId = -1;
        try {
            synchronized (lock) {
                SQLiteDatabase db = dbHelper.getDatabase();
                ContentValues contentValues = toContentValues(entity);
                rowId = db.insert("msg", null, contentValues);
            }
        } catch (Exception e) {
            Logger.error("MsgDBUtil", "", e);
        }
        return rowId;
    }

    public void update(MsgListItemEntity entity) {
        try {
            synchronized(lock) {
                // Matches on msg_id and rewrites every column from the entity. A missing row is
                // not created, and errors are only logged, with no result reported.
                dbHelper.getDatabase().update("msg", toContentValues(entity), "msg_id" + "=?", new String[]{String.valueOf(entity.getMsgId())});
            }
        } catch (Exception e) {
            Logger.error("MsgDBUtil", "", e);
        }
    }

}
