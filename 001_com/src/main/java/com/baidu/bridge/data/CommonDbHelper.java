/*
 * Opens the SQLite database "common" at schema version 7 and caches one writable handle for
 * callers such as UserDao. getDatabase and open both return that handle and reopen it when it is
 * null or closed, so a close() is followed by a fresh handle on the next use. onCreate builds the
 * users table, and onUpgrade drops and rebuilds it on any version change.
 */
package com.baidu.bridge.data;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.baidu.bridge.BridgeApplication;

public class CommonDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this number runs onUpgrade on existing installs, which discards every stored users
     * row.
     */
    private static final int DATABASE_VERSION = 7;
    private SQLiteDatabase database;

    public CommonDbHelper() {
        super(BridgeApplication.context, "common", null, DATABASE_VERSION);
    }

    public SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            database = this.getWritableDatabase();
        }
        return database;
    }

    public SQLiteDatabase open() {
        return getDatabase();
    }

    /**
     * Closes only the cached handle; a later getDatabase call opens a new writable one.
     */
    @Override
    public void close() {
        if (database != null && database.isOpen()) {
            database.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id holds the 64-bit value from ImidUtil.pack, and is_login holds the 0/1/2 states
        // written by UserDao.
        db.execSQL("CREATE TABLE users (" // 用户表
                + "_id INTEGER PRIMARY KEY NOT NULL, " 
        		+ "account text not null, "
                + "password text not null , " 
        		+ "remember integer not null, " 
                + "hide integer not null, " 
        		+ "nickname TEXT, " 
                + "name TEXT, " 
        		+ "personal_comment TEXT, " 
                + "gender INTEGER, " 
        		+ "status INTEGER," 
                + "birthday DATETIME," 
        		+ "head_md5 TEXT, " 
                + "phone TEXT, " 
        		+ "last_login_time LONG, "
                + "is_login integer not null," 
        		+ "sessionId TEXT," 
                + "version_type TEXT, "
                + "siteids TEXT, "
                + "email TEXT) "
        );
        // Turns off SQLiteDatabase's internal locking, so UserDao serializes most access through
        // its own lock.
        db.setLockingEnabled(false);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration step: the table is recreated empty whatever the old and new versions are.
        db.execSQL("DROP TABLE IF EXISTS users");
        onCreate(db);
    }

}
