/*
 * Owns the SQLite schema of the client database file bridge_client.db. When that file is first
 * created it builds six tables: visitor, site, chat, msi, msf and web_stat. On a version increase
 * it drops all six and rebuilds them, so every stored row is lost on upgrade. createMessageSql
 * separately assembles a CREATE TABLE statement for a "message" table from the MessageMetaData
 * column names. Its Context comes from the ChatConfig singleton, which must hold one before a
 * DBHelper is constructed.
 */
package com.baidu.rigel.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.rigel.bridgeclient.ChatConfig;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "bridge_client.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which erases
     * all six tables' data.
     */
    private static final int VERSION = 16;

    /**
     * These names are used both in createTables and in onUpgrade's drop list. A new table must be
     * added to both places, or it will survive upgrades with an old schema.
     */
    public static final String TABLE_VISITOR = "visitor";
    public static final String TABLE_SITE = "site";
    public static final String TABLE_MSG = "chat";
    public static final String TABLE_MSI = "msi";
    public static final String TABLE_MSF = "msf";
    public static final String TABLE_WEB_STAT = "web_stat";

    /**
     * Because of IF NOT EXISTS, createTables can run again on an existing database without
     * touching tables or rows that are already there.
     */
    private static final String CREATE_TABLE_START_SQL = "CREATE TABLE IF NOT EXISTS ";
    /**
     * Appended right after a column name and already ending in a comma. For example, " _id" plus
     * this gives " _id integer primary key autoincrement,".
     */
    private static final String CREATE_TABLE_PRIMIRY_SQL = " integer primary key autoincrement,";

    /**
     * Unlike CREATE_TABLE_START_SQL, this has no IF NOT EXISTS, so running the statement from
     * createMessageSql a second time fails because the table exists.
     */
    private static final String CREATE_TABLE = " CREATE TABLE ";
    private static final String LEFT_BRACKET = " ( ";
    private static final String RIGHT_BRACKET = " ) ";

    private static final String INTEGER_PRIMARY_KEY = " INTEGER PRIMARY KEY  NOT NULL  ";
    private static final String INTEGER = " INTEGER ";
    private static final String VARCHAR = " VARCHAR ";
    private static final String DOT = " , ";

    private static final String DEFAULT = " DEFAULT ";
    private static final String DEFAULT_ONE = " DEFAULT 1 ";
    private static final String DEFAULT_ZERO = " DEFAULT 0 ";
    private static final String DEFAULT_ENPTY_STRING = " DEFAULT \"\" ";



    /**
     * A null CursorFactory gives SQLite's default cursors. The database is opened lazily by
     * getReadableDatabase or getWritableDatabase, not here.
     */
    public DBHelper() {
        super(ChatConfig.getInstance().getContext(), DB_NAME, null, VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not yet exist, passing a
     * writable database.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * Synchronized on this helper, the same lock as createTables. For example, moving from version
     * 15 to 16 drops all six tables and then recreates them empty.
     */
    @Override
    public synchronized void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + DBHelper.TABLE_MSG);
            db.execSQL("DROP TABLE IF EXISTS " + DBHelper.TABLE_VISITOR);
            db.execSQL("DROP TABLE IF EXISTS " + DBHelper.TABLE_SITE);
            db.execSQL("DROP TABLE IF EXISTS " + DBHelper.TABLE_MSI);
            db.execSQL("DROP TABLE IF EXISTS " + DBHelper.TABLE_MSF);
            db.execSQL("DROP TABLE IF EXISTS " + DBHelper.TABLE_WEB_STAT);
            // Rebuilds the schema after the drops; without this call the tables would not exist.
            onCreate(db);
        }
    }


    /**
     * Builds a plain CREATE TABLE for MessageMetaData.TABLE_NAME, one column per append. For
     * example, the first append yields "_id INTEGER PRIMARY KEY  NOT NULL  , ". Each column except
     * the last is followed by DOT.
     */
    private String createMessageSql() {
        StringBuffer sb = new StringBuffer(CREATE_TABLE);
        sb.append(MessageMetaData.TABLE_NAME);
        sb.append(LEFT_BRACKET);

        sb.append(MessageMetaData.ID).append(INTEGER_PRIMARY_KEY).append(DOT);
        sb.append(MessageMetaData.MSG_ID).append(INTEGER).append(DOT);
        sb.append(MessageMetaData.FROM_ID).append(VARCHAR).append(DOT);
        sb.append(MessageMetaData.FROM_AVATAR_URL).append(VARCHAR).append(DEFAULT_ENPTY_STRING).append(DOT);
        sb.append(MessageMetaData.FROM_DISPLAY_NAME).append(VARCHAR).append(DEFAULT_ENPTY_STRING).append(DOT);
        sb.append(MessageMetaData.FROM_TYPE).append(VARCHAR).append(DEFAULT_ENPTY_STRING).append(DOT);

        sb.append(MessageMetaData.TO_ID).append(VARCHAR).append(DEFAULT_ENPTY_STRING).append(DOT);
        sb.append(MessageMetaData.TO_AVATAR_URL).append(VARCHAR).append(DEFAULT_ENPTY_STRING).append(DOT);
        sb.append(MessageMetaData.TO_DISPLAY_NAME).append(VARCHAR).append(DEFAULT_ENPTY_STRING).append(DOT);
        sb.append(MessageMetaData.TO_TYPE).append(VARCHAR).append(DEFAULT_ENPTY_STRING).append(DOT);

        sb.append(MessageMetaData.MSG_TYPE).append(INTEGER).append(DOT);
        sb.append(MessageMetaData.IN_OR_OUT).append(INTEGER).append(DOT);
        sb.append(MessageMetaData.SITE_ID).append(INTEGER).append(DOT);

        sb.append(MessageMetaData.EID).append(INTEGER).append(DOT);
        sb.append(MessageMetaData.BCSNAME).append(VARCHAR).append(DEFAULT_ENPTY_STRING).append(DOT);
        sb.append(MessageMetaData.MSG_CONTENT).append(VARCHAR).append(DEFAULT_ENPTY_STRING).append(DOT);
        sb.append(MessageMetaData.MSG_CTIME).append(INTEGER).append(DOT);
        sb.append(MessageMetaData.STATUS).append(INTEGER).append(DOT);
        sb.append(MessageMetaData.VOICE_DURATION).append(INTEGER).append(DEFAULT_ZERO).append(DOT);
        sb.append(MessageMetaData.UNREAD).append(INTEGER).append(DEFAULT_ZERO).append(DOT);
        sb.append(MessageMetaData.VOICE_UNPLAYED).append(INTEGER).append(DEFAULT_ONE).append(DOT);

        sb.append(MessageMetaData.FIELD1).append(VARCHAR).append(DEFAULT_ENPTY_STRING).append(DOT);
        sb.append(MessageMetaData.FIELD2).append(VARCHAR).append(DEFAULT_ENPTY_STRING).append(DOT);
        // The last column takes no DOT, so the list closes cleanly before RIGHT_BRACKET.
        sb.append(MessageMetaData.FIELD3).append(INTEGER).append(DEFAULT_ONE);

        sb.append(RIGHT_BRACKET);
        return sb.toString();
    }

    /**
     * Synchronized with onUpgrade, so the two never run at once on the same helper. If db is null
     * or read-only, getWritableDatabase is used instead. onCreate passes the writable database
     * being created, so the fallback applies only to other callers.
     */
    public synchronized void createTables(SQLiteDatabase db) {
        if (db == null || db.isReadOnly()) {
            db = getWritableDatabase();
        }

        // Each table is built with CREATE TABLE IF NOT EXISTS. SQLite maps types such as long and
        // varchar(64) by type affinity and does not enforce the declared lengths.
        StringBuffer visitor = new StringBuffer();
        visitor.append(CREATE_TABLE_START_SQL).append(DBHelper.TABLE_VISITOR).append(LEFT_BRACKET);
        visitor.append(" _id" + CREATE_TABLE_PRIMIRY_SQL);
        visitor.append(" vid" + " varchar(64) default \"\" ,");
        visitor.append(" bid" + " varchar(32) default \"\" ,");
        visitor.append(" chennal_id" + " varchar(32) default \"\" ,");
        visitor.append(" nickname" + " varchar(64) default \"\"  ,");
        visitor.append(" avatar" + " varchar(100) default \"\"  ,");
        visitor.append(" account_type" + " int  , ");
        visitor.append(" ctime" + " long ,");
        // The last column closes the parenthesis itself rather than using RIGHT_BRACKET. The same
        // pattern ends every table below.
        visitor.append(" login_time" + " long )");

        StringBuffer site = new StringBuffer();
        site.append(CREATE_TABLE_START_SQL).append(DBHelper.TABLE_SITE).append(LEFT_BRACKET);
        site.append(" _id" + CREATE_TABLE_PRIMIRY_SQL);
        site.append(" vid" + " varchar(64) default \"\" ,");
        site.append(" ucid" + " varchar(32) default \"\" ,");
        site.append(" site_id" + " varchar(32) default \"\" ,");
        site.append(" bid" + " varchar(32) default \"\"  ,");
        site.append(" bridge_id" + " varchar(32) default \"\"  ,");
        site.append(" bridge_name" + " varchar(64) default \"\"  ,");
        site.append(" site_name" + " varchar(64) default \"\"  ,");
        site.append(" site_icon" + " varchar(100) default \"\"  ,");
        site.append(" last_content" + " varchar(200) default \"\"  ,");
        site.append(" last_content_type" + " int  ,");
        site.append(" update_time" + " long ,");
        site.append(" ctime" + " long )");

        StringBuffer chat = new StringBuffer();
        chat.append(CREATE_TABLE_START_SQL).append(DBHelper.TABLE_MSG).append(LEFT_BRACKET);
        chat.append(" _id" + CREATE_TABLE_PRIMIRY_SQL);
        chat.append(" vid" + " varchar(64) default \"\" ,");
        chat.append(" ucid" + " varchar(32) default \"\"   ,");
        chat.append(" site_id" + " varchar(32) default \"\"   ,");
        chat.append(" bridge_id" + " varchar(32) default \"\"  ,");
        chat.append(" bridge_nickname" + " varchar(64) default \"\"  ,");
        chat.append(" bridge_avatar" + " varchar(100) default \"\"  ,");
        chat.append(" sub_id" + " varchar(32) default \"\"  ,");
        chat.append(" tid" + " varchar(32) default \"\"  ,");
        chat.append(" msg_type" + " int  , ");
        chat.append(" in_or_out" + " int  , ");
        chat.append(" msg" + " varchar(200)  default \"\"  ,");
        chat.append(" title" + " varchar(64)  default \"\"  ,");
        chat.append(" bcsname" + " varchar(32)  default \"\"  ,");
        chat.append(" token" + " varchar(32)  default \"\"  ,");
        chat.append(" url" + " varchar(100)  default \"\"  ,");
        chat.append(" nav_url" + " varchar(100)  default \"\"  ,");
        chat.append(" voice_duration" + " int ,");
        chat.append(" status" + " int ,");
        chat.append(" unread" + " int ,");
        chat.append(" voice_unplayed" + " int ,");
        chat.append(" longitude" + " varchar(32) ,");
        chat.append(" latitude" + " varchar(32) ,");
        chat.append(" time" + " long ,");
        chat.append(" servertime" + " varchar(32) default \"\" ,");
        chat.append(" field1" + " varchar(32) ,");
        chat.append(" field2" + " varchar(32) ,");
        chat.append(" field3" + " int )");

        // Holds the values StatLogic checks before sending an Msi: tc, ts, vc, vs, ic, pc, ps, fc
        // and dc.
        StringBuffer msi = new StringBuffer();
        msi.append(CREATE_TABLE_START_SQL).append(DBHelper.TABLE_MSI).append(LEFT_BRACKET);
        msi.append(" _id" + CREATE_TABLE_PRIMIRY_SQL);
        msi.append(" ucid" + " varchar(32) default \"\"  ,");
        msi.append(" site_id" + " varchar(32) default \"\"  ,");
        msi.append(" bid" + " varchar(32) default \"\"  ,");
        msi.append(" tc" + " int  ,");
        msi.append(" ts" + " int  ,");
        msi.append(" vc" + " int  ,");
        msi.append(" vs" + " int  ,");
        msi.append(" ic" + " int  ,");
        // This column is stored under the name _is, so SQL against this table must use that name.
        msi.append(" _is" + " int  ,");
        msi.append(" pc" + " int  ,");
        msi.append(" ps" + " int  ,");
        msi.append(" fc" + " int  ,");
        msi.append(" dc" + " varchar(32) default \"\"  )");

        // Holds three integer counts per row, keyed like msi by ucid, site_id and bid.
        StringBuffer msf = new StringBuffer();
        msf.append(CREATE_TABLE_START_SQL).append(DBHelper.TABLE_MSF).append(LEFT_BRACKET);
        msf.append(" _id" + CREATE_TABLE_PRIMIRY_SQL);
        msf.append(" ucid" + " varchar(32) default \"\"  ,");
        msf.append(" site_id" + " varchar(32) default \"\"  ,");
        msf.append(" bid" + " varchar(32) default \"\"  ,");
        msf.append(" ftc" + " int  ,");
        msf.append(" fvc" + " int  ,");
        msf.append(" fpc" + " int  )");

        StringBuffer web_stat = new StringBuffer();
        web_stat.append(CREATE_TABLE_START_SQL).append(DBHelper.TABLE_WEB_STAT).append(LEFT_BRACKET);
        // The extra spaces around column names in this table are ignored by SQL.
        web_stat.append(" _id " + CREATE_TABLE_PRIMIRY_SQL);
        web_stat.append(" ucid" + " varchar(32) default \"\"  ,");
        web_stat.append(" site_id " + " varchar(32) default \"\"  ,");
        web_stat.append(" bid" + " varchar(32) default \"\"  ,");
        web_stat.append(" lc " + " int  ,");
        web_stat.append(" ls " + " varchar(32) default \"\" ,");
        web_stat.append(" fs " + " varchar(32) default \"\"  ,");
        web_stat.append(" ftime " + " int  ,");
        web_stat.append(" ltime " + " int  )");
        // All six statements share one try block. If one throws, the tables after it are not
        // created, and the exception is only printed rather than passed to the caller.
        try {
            db.execSQL(visitor.toString());
            db.execSQL(site.toString());
            db.execSQL(chat.toString());
            db.execSQL(msi.toString());
            db.execSQL(msf.toString());
            db.execSQL(web_stat.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Column names for the message table built by createMessageSql. The string values, not the
     * field names, are the stored column names.
     */
    public static class MessageMetaData {
        public static final String TABLE_NAME = "message";
        public static final String ID = "_id";
        public static final String MSG_ID = "msg_id";
        public static final String FROM_ID = "from_id";
        public static final String FROM_AVATAR_URL = "from_avatar_url";
        public static final String FROM_DISPLAY_NAME = "from_display_name";
        public static final String FROM_TYPE = "from_type";
        public static final String TO_ID = "to_id";
        public static final String TO_AVATAR_URL = "to_avatar_url";
        public static final String TO_DISPLAY_NAME = "to_display_name";
        public static final String TO_TYPE = "to_type";
        public static final String MSG_TYPE = "msg_type";
        public static final String IN_OR_OUT = "in_or_out";
        public static final String SITE_ID = "site_id";
        public static final String EID = "eid";
        public static final String BCSNAME = "bcsname";
        public static final String MSG_CONTENT = "msg_content";
        public static final String MSG_CTIME = "msg_ctime";
        public static final String DISPLAY_TIME = "display_time";
        public static final String STATUS = "status";
        public static final String VOICE_DURATION = "voice_duration";
        public static final String UNREAD = "unread";
        public static final String VOICE_UNPLAYED = "vocie_unplayed";

        public static final String FIELD1 = "field1";
        public static final String FIELD2 = "field2";
        public static final String FIELD3 = "field3";
    }

}
