/*
 * Creates and upgrades the shared SQLite schema, version 15, and hands out one cached writable
 * database handle. onCreate builds every table in its current form. onUpgrade applies
 * version-gated steps: it adds columns to message, creates msg, and rebuilds conversation, setting
 * and message by copying rows into a freshly created table. rebuildTable and getColumnNames do the
 * copying: the old table is renamed, the new one is created, and the columns the old table had are
 * copied across. getDatabase opens the database lazily, reopens it after close, and is the entry
 * point the DataBaseUtil subclasses use.
 */
package com.baidu.bridge.database;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.utils.Logger;

/**
 * SQL帮助类
 *
 */
public class SQLHelper extends SQLiteOpenHelper {
    // database
    private SQLiteDatabase database = null;
    /**
     * Opens the database file "common" at schema version 15 using the application context.
     */
    public SQLHelper() {
        super(BridgeApplication.context, "common",
                null, 15);
    }

    /**
     * Same version 15 schema, but under a caller-chosen file name, so each name gets its own set
     * of tables.
     */
    public SQLHelper(String name) {
        super(BridgeApplication.context, name,
                null, 15);
        Logger.info("SQLHelper", "SQLHelper : " + name);
    }

    /**
     * Runs only when the database file is new, and builds all tables directly in their version 15
     * form, so none of the onUpgrade steps apply to it. Any change here must be mirrored in
     * onUpgrade, and the reverse.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE "
                + " team "
                + " (_id "
                + " INTEGER PRIMARY KEY NOT NULL,  "
                + " team_name "
                + " TEXT,   "
                + // 组名
                " total_count INTEGER NOT NULL,  "
                + " online_count INTEGER NOT NULL, "
                + // 在线人数
                " display_name TEXT,  "
                + " alpha_numeric INTEGER)");

        db.execSQL(" CREATE TABLE "
                + "friends "
                + "( "
                + "_id "
                + "INTEGER PRIMARY KEY NOT NULL,"
                + " team_id "
                + "INTEGER NOT NULL, "
                + " timestamp  "
                + "INTEGER NOT NULL, "
                + "validated INTEGER NOT NULL, "
                + " baiduid "
                + " TEXT,"
                + " nickname "
                + "  TEXT,"
                + " monickername  "
                + " TEXT,"
                + " name TEXT, "
                + " personal_comment  "
                + " TEXT,"
                + " head_md5 "
                + "   TEXT,"
                + " bad_head BOOL NOT NULL,"
                + " birthday DATETIME,"
                + " personal_description "
                + "    TEXT,      gender   INTEGER,   status  INTEGER,  "
                + " terminal_type   "
                + " INTEGER,     "
                + // 客户端状态，区分手机还是pc
                "display_name  "
                + " TEXT,  "
                + " email "
                + " TEXT)");

        // Must stay identical to the conversation schema passed to rebuildTable in onUpgrade, or
        // new installs and upgraded ones would differ.
        db.execSQL("   CREATE TABLE "
                + "conversation "
                + "  (_id INTEGER PRIMARY KEY NOT NULL,"
                + "    msg_body "
                + "TEXT,"
                + "           unread_count INTEGER ,"
                + "   opposite_uid INTEGER  ,"
                + " msg_ctime LONG NOT NULL, msg_type INTEGER NOT NULL ,"
                + " status INTEGER,"
                + "    head_md5 TEXT,"
                + "  "
                + "     "
                + "gid INTEGER  , "
                + "groupName TEXT  , type INTEGER  , "
                + "opposite_display_name TEXT , "
                + "chat_id INTEGER  default 0 , "
                + "send_status INTEGER default 0"
                + ")");


        db.execSQL("CREATE TABLE "
                +"  visitor "
                + "  (_id INTEGER PRIMARY KEY NOT NULL, "
                + "seq "
                + "   INTEGER, "
                + "  wordtype INTEGER,  "
                + " siteid   "
                + " INTEGER,   "
                + "fromsite"
                + " TEXT, "
                + "      srcword    "
                + "  TEXT, "
                + "   region"
                + " TEXT,    "
                + " insite"
                + " TEXT,     "
                + " title"
                + " TEXT,     "
                + " status  "
                + " INTEGER" + ")");
        // Column list must match the message schemas rebuilt in addColumns and addThumbnailColumn;
        // url_safety defaults to -1, which the version 14 upgrade step checks for by name.
        db.execSQL("CREATE TABLE message ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + " msg_body"
                + "  TEXT, "
                + "    thumbnail_url"
                + "    TEXT, "
                + "   url "
                + "   TEXT, "
                + "   in_out"
                + " BOOL NOT NULL,"
                + " read_or_not "
                + "BOOL NOT NULL,   "
                + "sent_status "
                + "INTEGER NOT NULL,"
                + "    "
                + " opposite_uid"
                + " INTEGER NOT NULL,"
                + " msg_ctime"
                + " LONG NOT NULL,"
                + " msg_type INTEGER NOT NULL,"
                + " system_msg_type INTEGER NOT NULL,"
                + " display_name TEXT,"
                + "     head_url TEXT, "
                + "     opposite_owner"
                + " INTEGER, "
                + " from_sub"
                + " INTEGER, "
                + " display_msg"
                + " TEXT,  "
                + " display_msg_type INTEGER, "
                + " display_time"
                + " TEXT, "
                + " agree INTEGER, "
                + " isgray INTEGER, "
                + "    display_img_type INTEGER, "
                + "  account TEXT , "
                + "is_parse INTEGER, " + "bcsname TEXT default \"\" ,"
                + " longtitude INTEGER default 0 ," + " latitude INTEGER default 0 ,"
                + " token TEXT default \"\" ," + " voice_duration INTEGER default 0,"
                + " url_safety INTEGER default -1"
                + " )");

        db.execSQL("CREATE TABLE "
                + "system_message "
                + "("
                + "_id "
                + "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "opposite_uid INTEGER "
                + ","
                + "   opposite_displayname "
                + "TEXT,"
                + "    opposite_account TEXT,"
                + "    opposite_header TEXT,"
                + "     sys_time LONG NOT NULL,"
                + "   type INTEGER "
                + ","
                + "    display_msg TEXT,   "
                + " agree INTEGER , gid INTEGER , "
                + "req_seq_id INTEGER , group_displayname TEXT, "
                + "isgray INTEGER " + ") ");

        // The default row is inserted right after this with values in declaration order: _id 1,
        // sound 1, shock 1, push_message 1, visitor_sound 1, visitor_shock 0.
        db.execSQL("create table setting("
                + "_id integer primary key not null, "
                + "sound integer not null, "
                + "shock integer not null, "
                + "push_message integer not null ,"
                + "visitor_sound integer not null default 1, "
                + "visitor_shock integer not null default 0" + ")");

        // insert default data into setting table
        db.execSQL("insert into setting values(1,1,1,1,1,0)");

        // Backing table for ServerResDBUtil; its column names must match that class's getColumns
        // and toContentValues.
        db.execSQL("CREATE TABLE serverres (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + " category INTEGER, "
                + "    ts INTEGER,"
                + " number INTEGER, "
                + "    type INTEGER,"
                + " key TEXT,"
                + " data TEXT) ");

        // Backing table for MsgDBUtil. msg_id is the primary key, so inserting a duplicate id
        // fails. Must match createMsgTable for upgraded databases.
        db.execSQL("CREATE TABLE msg ("
                + "msg_id LONG PRIMARY KEY NOT NULL, "     // 消息id
                + "dispose       INTEGER, "     // 当前接收状态
                + "dispose_name   TEXT,     "     // 接待组名称
                + "user_id       TEXT,    "    // 用户ID
                + "sub_user_id   TEXT, " // 客服ID
                + "site_id       INTEGER, " // 站点ID
                + "time_save     TEXT, " // 离线存储时间
                + "content       TEXT,    "    // 消息内容
                + "visitor_name  TEXT, "    // 访客名称
                + "visitor_phone TEXT,    "    // 访客电话
                + "visitor_address TEXT, " // 访客地址
                + "visitor_email TEXT,    "    // 访客电子邮件
                + "url TEXT, "              // url
                + "visitorInfo TEXT, "     // 访客信息
                + "db_time       LONG" // 入库时间
                + " )");

        db.setLockingEnabled(false);
    }

    /**
     * Steps are ordered by old version and each is gated on it. Upgrading from 9 skips addColumns
     * and runs createMsgTable, addThumbnailColumn, the conversation and setting rebuilds, and the
     * url_safety check. Upgrading from 14 runs only the conversation rebuild and the url_safety
     * check. The conversation rebuild is not gated and runs on every upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion <= 8 && 14 > oldVersion) {
            addColumns(db);
        }
        // msg only exists from version 10 on, so older databases get it created here;
        // createMsgTable swallows a failure if the table already exists.
        if (oldVersion < 10) {
            createMsgTable(db);
        }

        // addThumbnailColumn also rebuilds message into the full current schema, so versions up to
        // 12 end with every message column present.
        if (oldVersion <= 12) {
            addThumbnailColumn(db);
        }

        // Copies conversation rows into the current schema. Because the copy uses the old table's
        // column names, every old column must still exist in this schema, or rebuildTable falls
        // back to an empty table.
        rebuildTable(db, "conversation", "   CREATE TABLE "
                + "conversation "
                + "  (_id INTEGER PRIMARY KEY NOT NULL,"
                + "    msg_body "
                + "TEXT,"
                + "           unread_count INTEGER ,"
                + "   opposite_uid INTEGER  ,"
                + " msg_ctime LONG NOT NULL, msg_type INTEGER NOT NULL ,"
                + " status INTEGER,"
                + "    head_md5 TEXT,"
                + "  "
                + "     "
                + "gid INTEGER  , "
                + "groupName TEXT  , type INTEGER  , "
                + "opposite_display_name TEXT , "
                + "chat_id INTEGER  default 0 , "
                + "send_status INTEGER default 0"
                + ")");

        if (oldVersion <= 13) {
            rebuildTable(db, "setting", "create table setting("
                    + "_id integer primary key not null, "
                    + "sound integer not null, "
                    + "shock integer not null, "
                    + "push_message integer not null ,"
                    + "visitor_sound integer not null default 1, "
                    + "visitor_shock integer not null default 0" + ")");
        }
        // getColumnNames may return null, which String.valueOf turns into "null"; that does not
        // contain url_safety, so the ALTER is then attempted.
        if (oldVersion <= 14 && !String.valueOf(getColumnNames(db, "message")).contains("url_safety")) {
            try {
                // A failing ALTER, for example when the column already exists, is printed and the
                // transaction ends without being marked successful, so the upgrade carries on.
                db.beginTransaction();
                db.execSQL("ALTER TABLE message ADD url_safety INTEGER DEFAULT -1");
                db.setTransactionSuccessful();
            }catch (Exception e) {
                e.printStackTrace();
            }finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Adds bcsname, voice_duration, url and token to message one ALTER at a time, outside a
     * transaction.
     */
    private void addColumns(SQLiteDatabase db) {
        StringBuffer addbcsname = new StringBuffer();
        addbcsname.append("alter table ").append("message").append(" add ")
                .append("bcsname").append(" text default \"\" ;");
        StringBuffer addvoice = new StringBuffer();
        addvoice.append("alter table ").append("message").append(" add ")
                .append("voice_duration").append(" integer default 0 ;");
        StringBuffer addurl = new StringBuffer();
        addurl.append("alter table ").append("message").append(" add ")
                .append("url").append(" " + " text default \"\" ;");
        StringBuffer addtoken = new StringBuffer();
        addtoken.append("alter table ").append("message").append(" add ")
                .append("token").append(" text default \"\"; ");
        // If any ALTER fails, for example because the column already exists, the catch drops
        // message and recreates it with the full current schema, so all message rows are lost on
        // that path.
        try {
            db.execSQL(addbcsname.toString());
            db.execSQL(addvoice.toString());
            db.execSQL(addurl.toString());
            db.execSQL(addtoken.toString());
        } catch (Exception e) {
            Logger.error("SQLHelper", "", e);

            db.execSQL("DROP TABLE IF EXISTS message");
            StringBuffer createDB = new StringBuffer();
            createDB.append("CREATE TABLE ").append("message");
            createDB.append(" (");
            createDB.append("_id");
            createDB.append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ");
            createDB.append("msg_body").append("  TEXT,     "); // 消息内容
            createDB.append("thumbnail_url").append(
                    "    TEXT,    "); // 缩略图地址
            createDB.append("url").append(
                    "    TEXT,    "); // 链接URL
            createDB.append("in_out").append(" BOOL NOT NULL, "); // 收or发
            createDB.append("read_or_not")
                    .append(" BOOL NOT NULL,   "); // 阅读状态
            createDB.append("sent_status").append(
                    " INTEGER NOT NULL,     "); // 发送状态
            createDB.append("opposite_uid").append(
                    " INTEGER NOT NULL, "); // 消息对方ID
            createDB.append("msg_ctime").append(" LONG NOT NULL, ");
            createDB.append("msg_type").append(" INTEGER NOT NULL, ");
            createDB.append("system_msg_type").append(" INTEGER NOT NULL, ");
            createDB.append("display_name").append(
                    " TEXT,     "); // 消息对方昵称
            createDB.append("head_url").append(" TEXT,      "); // 消息对方头像地址
            createDB.append("opposite_owner")
                    .append(" INTEGER,  "); // 消息对方是单聊对方还是群
            createDB.append("from_sub").append(" INTEGER,  "); // 是否由移动端或pc端发送的消息

            createDB.append("display_msg").append(" TEXT,   ");
            createDB.append("display_msg_type").append(
                    " INTEGER,  ");
            createDB.append("display_time").append(
                    " TEXT,  ");
            createDB.append("agree")
                    .append(" INTEGER,  ");
            createDB.append("isgray")
                    .append(" INTEGER,     "); // 是否灰化
            createDB.append("display_img_type").append(
                    " INTEGER,   "); // 是显示图片还是显示消息
            createDB.append("account").append(
                    " TEXT , ");// 消息接收方account
            createDB.append("is_parse")
                    .append(" INTEGER, " );
            createDB.append("bcsname TEXT default \"\" ,");
            createDB.append(" longtitude INTEGER default 0 ,");
            createDB.append(" latitude INTEGER default 0 ,")
                    .append(" token TEXT default \"\" ,")
                    .append(" voice_duration INTEGER default 0,")
                    .append(" url_safety")
                    .append(" INTEGER default -1");

            createDB.append(" )");
            db.execSQL(createDB.toString());
        }
    }

    /**
     * Adds thumbnail_url to message if missing, then always rebuilds message so it matches the
     * current schema.
     */
    private void addThumbnailColumn(SQLiteDatabase db) {
        String columnNames = getColumnNames(db, "message");
        // An empty column list means the table has no columns, for example when it does not exist;
        // the ALTER then fails and the catch recreates the table.
        if (TextUtils.isEmpty(columnNames) || !columnNames.contains("thumbnail_url")) {
            StringBuffer addThumbnailUrl = new StringBuffer();
            addThumbnailUrl.append("alter table ").append("message").append(" add ")
                    .append("thumbnail_url").append(" text default \"\"; ");

            try {
                db.execSQL(addThumbnailUrl.toString());
            } catch (Exception e) {
                Logger.error("SQLHelper", "", e);

                // Dropping and recreating loses all message rows but leaves a table with every
                // current column, including thumbnail_url.
                db.execSQL("DROP TABLE IF EXISTS message");
                StringBuffer createDB = new StringBuffer();
                createDB.append("CREATE TABLE ").append("message");
                createDB.append(" (");
                createDB.append("_id");
                createDB.append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ");
                createDB.append("msg_body").append("  TEXT,     "); // 消息内容
                createDB.append("thumbnail_url").append(
                        "    TEXT,    "); // 缩略图地址
                createDB.append("url").append(
                        "    TEXT,    "); // 链接URL
                createDB.append("in_out").append(" BOOL NOT NULL, "); // 收or发
                createDB.append("read_or_not")
                        .append(" BOOL NOT NULL,   "); // 阅读状态
                createDB.append("sent_status").append(
                        " INTEGER NOT NULL,     "); // 发送状态
                createDB.append("opposite_uid").append(
                        " INTEGER NOT NULL, "); // 消息对方ID
                createDB.append("msg_ctime").append(" LONG NOT NULL, ");
                createDB.append("msg_type").append(" INTEGER NOT NULL, ");
                createDB.append("system_msg_type").append(" INTEGER NOT NULL, ");
                createDB.append("display_name").append(
                        " TEXT,     "); // 消息对方昵称
                createDB.append("head_url").append(" TEXT,      "); // 消息对方头像地址
                createDB.append("opposite_owner")
                        .append(" INTEGER,  "); // 消息对方是单聊对方还是群
                createDB.append("from_sub").append(" INTEGER,  "); // 是否由移动端或pc端发送的消息

                createDB.append("display_msg").append(" TEXT,   ");
                createDB.append("display_msg_type").append(
                        " INTEGER,  ");
                createDB.append("display_time").append(
                        " TEXT,  ");
                createDB.append("agree")
                        .append(" INTEGER,  ");
                createDB.append("isgray")
                        .append(" INTEGER,     "); // 是否灰化
                createDB.append("display_img_type").append(
                        " INTEGER,   "); // 是显示图片还是显示消息
                createDB.append("account").append(
                        " TEXT , ");// 消息接收方account
                createDB.append("is_parse")
                        .append(" INTEGER, " );
                createDB.append("bcsname TEXT default \"\" ,");
                createDB.append(" longtitude INTEGER default 0 ,");
                createDB.append(" latitude INTEGER default 0 ,")
                        .append(" token TEXT default \"\" ,")
                        .append(" voice_duration INTEGER default 0,")
                        .append(" url_safety")
                        .append(" INTEGER default -1");

                createDB.append(" )");
                db.execSQL(createDB.toString());
            }
        }

       // Runs whether or not the ALTER succeeded. It copies the existing rows into this schema,
       // which must list every column the table had, or rebuildTable falls back to an empty table.
       rebuildTable(db, "message", "CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
               + "msg_body  TEXT,     "
               + "thumbnail_url    TEXT,    "
               + "url    TEXT,    "
               + "in_out BOOL NOT NULL, "
               + "read_or_not BOOL NOT NULL,   "
               + "sent_status INTEGER NOT NULL,     "
               + "opposite_uid INTEGER NOT NULL, "
               + "msg_ctime LONG NOT NULL, "
               + "msg_type INTEGER NOT NULL, "
               + "system_msg_type INTEGER NOT NULL, "
               + "display_name TEXT,     "
               + "head_url TEXT,      "
               + "opposite_owner INTEGER,  "
               + "from_sub INTEGER,  "
               + "display_msg TEXT,   "
               + "display_msg_type INTEGER,  "
               + "display_time TEXT,  "
               + "agree INTEGER,  "
               + "isgray INTEGER,     "
               + "display_img_type INTEGER,  "
               + " account TEXT , "
               + "is_parse INTEGER, "
               + "bcsname TEXT default \"\" ,"
               + " longtitude INTEGER default 0 ,"
               + " latitude INTEGER default 0 ,"
               + " token TEXT default \"\" ,"
               + " voice_duration INTEGER default 0,"
               + " url_safety INTEGER default -1"
               + " )");

    }

    /**
     * Replaces table with the schema in createSql while keeping its rows, all inside one
     * transaction. For table "setting" it renames setting to setting_temp, creates setting, copies
     * rows with INSERT INTO setting (cols) SELECT cols FROM setting_temp, then drops setting_temp.
     */
    private void rebuildTable(SQLiteDatabase db, String table, String createSql) {
        try {
            db.beginTransaction();
            String newTableName = table + "_temp";
            String renameTable = "ALTER TABLE " + table + " RENAME TO "
                    + newTableName;

            db.execSQL(renameTable);

            db.execSQL(createSql);

            // The column list comes from the old table, so columns added in createSql take their
            // defaults, and any old column missing from createSql makes the INSERT fail.
            String columnNames = getColumnNames(db, newTableName);
            String copyData = "INSERT INTO " + table + " (" + columnNames
                    + ") " + " SELECT " + columnNames + " FROM " + newTableName;
            db.execSQL(copyData);

            String dropTable = "DROP TABLE IF EXISTS " + newTableName;
            db.execSQL(dropTable);
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            // On any SQL error, table is dropped and recreated from createSql, and the transaction
            // is still committed, so the result is an empty table in the new schema rather than a
            // rollback.
            String dropTable = "DROP TABLE IF EXISTS " + table;
            db.execSQL(dropTable);
            db.execSQL(createSql);
            db.setTransactionSuccessful();
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Creates msg with the same columns as onCreate; a failure, such as the table already
     * existing, is printed and ignored.
     */
    private void createMsgTable(SQLiteDatabase db) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE ").append("msg").append(" (");
            sb.append("msg_id LONG PRIMARY KEY NOT NULL, ");     // 消息id
            sb.append("dispose       INTEGER, ");     // 当前接收状态
            sb.append("dispose_name   TEXT,     ");     // 接待组名称
            sb.append("user_id       TEXT,    ");    // 用户ID
            sb.append("sub_user_id   TEXT, "); // 客服ID
            sb.append("site_id       INTEGER, "); // 站点ID
            sb.append("time_save     TEXT, "); // 离线存储时间
            sb.append("content       TEXT,    ");    // 消息内容
            sb.append("visitor_name  TEXT, ");    // 访客名称
            sb.append("visitor_phone TEXT,    ");    // 访客电话
            sb.append("visitor_address TEXT, "); // 访客地址
            sb.append("visitor_email TEXT,    ");    // 访客电子邮件
            sb.append("url TEXT, ");              // url
            sb.append("visitorInfo TEXT, ");     // 访客信息
            sb.append("db_time       LONG"); // 入库时间
            sb.append(" )");

            db.execSQL(sb.toString());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    protected String getColumnNames(SQLiteDatabase db, String tableName) {
        String[] columnNames = null;
        Cursor c = null;
        try {
            c = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            if (null != c) {
                int columnIndex = c
                        .getColumnIndex("name");
                if (-1 != columnIndex) {
                    int columnCount = c.getCount();
                    columnNames = new String[columnCount];
                    c.moveToFirst();
                    // The loop relies on moveToFirst/isAfterLast, so the array is filled exactly
                    // getCount times, once per column.
                    for (int i = 0; !c.isAfterLast(); ++i) {
                        columnNames[i] = c.getString(columnIndex);
                        c.moveToNext();
                    }
                } else {
                    // no "name" column in the pragma result
                    return null;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            c.close();
        }
        StringBuffer columnStrbuffer = new StringBuffer();
        for (int i = 0; i < columnNames.length; i++) {
            if (i < columnNames.length - 1) {
                columnStrbuffer.append(columnNames[i] + ",");
            } else {
                columnStrbuffer.append(columnNames[i]);
            }
        }
        return columnStrbuffer.toString();
    }

    /**
     * 获取Db对象
     *
     */
    public SQLiteDatabase getDatabase() {
        // Caches one writable handle and reopens it only when it is null or was closed, so
        // repeated calls share the same connection.
        if (database == null || !database.isOpen()) {
            database = this.getWritableDatabase();
        }
        return database;
    }

    /**
     * Alias of getDatabase.
     */
    public SQLiteDatabase open() {
        return getDatabase();
    }

    /**
     * Closes only the cached handle, and only if it is open; a later getDatabase call opens a new
     * one.
     */
    @Override
    public void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }
}
