/*
 * Stores chat-session data in SQLite through one shared SQLiteOpenHelper: per-site web_stat
 * counters, visitor and site rows keyed by vid, chat messages, and msi/msf stat rows. A single
 * process-wide instance is created by initializeInstance, or lazily by getInstance with a new
 * DBHelper, and every other method reaches the database through the static helper. Most writers
 * fetch getWritableDatabase on each call and keep it in mDatabase, while readers use a local
 * getReadableDatabase handle. Upserts query first, then update or insert, and copy stored values
 * into blank fields of the caller's object, so the returned object reflects both. Chat and history
 * reads share buildChats and buildHistoryMessages, which turn cursor rows into domain objects and
 * strip HTML tags from the text. mergeVid moves one visitor id to another across visitor, site and
 * chat inside one transaction.
 */
package com.baidu.rigel.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.baidu.rigel.domain.BRSession;
import com.baidu.rigel.domain.ChatInformation;
import com.baidu.rigel.domain.HistoryMessage;
import com.baidu.rigel.domain.Site;
import com.baidu.rigel.domain.Visitor;
import com.baidu.rigel.domain.WebStat;
import com.baidu.rigel.util.AppLog;
import com.baidu.rigel.util.PreferencesUtil;
import com.baidu.rigel.util.StatHelper;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DBManager {
    /**
     * Matches any run from '<' to the next '>', so "<b>hi</b> there" becomes "hi there" once the
     * build methods replace every match with an empty string.
     */
    private static final String REGEX_HTML = "<[^>]+>";
    private static final String TAG = "DBManager";
    /**
     * Created at most once, under the class lock, by initializeInstance.
     */
    private static DBManager instance;
    /**
     * Set only together with the first instance; a later initializeInstance call with a different
     * helper is ignored because the instance already exists.
     */
    private static SQLiteOpenHelper mDBHelper;
    /**
     * Counts openDatabase calls not yet matched by closeDatabase; only the step from 0 to 1
     * fetches a handle and only the step back to 0 closes it.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    /**
     * Shared handle that many methods overwrite with a fresh getWritableDatabase result;
     * mergeVid's private helpers write through whatever it holds when they run.
     */
    private SQLiteDatabase mDatabase;

    /**
     * The first call wins: it stores both the instance and the helper, and any later call changes
     * nothing.
     */
    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DBManager();
            mDBHelper = helper;
        }
    }

    /**
     * With no prior initializeInstance, this builds a default DBHelper; the nested call takes the
     * same class lock again, which Java allows for the thread already holding it.
     */
    public static synchronized DBManager getInstance() {
        if (instance == null) {
            initializeInstance(new DBHelper());
        }

        return instance;
    }

    /**
     * Only the first caller obtains the handle; later callers get the same one until the count
     * falls back to zero. If getWritableDatabase throws any exception, the readable database is
     * used instead. Example: three opens and two closes leave the handle open, and the third close
     * closes it.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (mOpenCounter.incrementAndGet() == 1) {
            // Opening new database
            try {
                mDatabase = mDBHelper.getWritableDatabase();
            } catch (Exception e) {
                mDatabase = mDBHelper.getReadableDatabase();
            }

        }
        return mDatabase;
    }

    /**
     * Each call must match an earlier openDatabase; a close without an open drives the count below
     * zero, so the next open does not refetch the handle.
     */
    public synchronized void closeDatabase() {
        if (mOpenCounter.decrementAndGet() == 0) {
            // Closing database
            mDatabase.close();

        }
    }

    /*----------------------------------Web-----------------------------------------*/
    public WebStat queryWebStat(String siteId) {
        // An empty or null siteId returns a blank WebStat without touching the database.
        WebStat webStat = new WebStat();
        if (!TextUtils.isEmpty(siteId)) {
            mDatabase = mDBHelper.getWritableDatabase();
            String where = "site_id= ? ";
            String[] whereValue = {siteId};

            AppLog.info(TAG, "queryWebStat:" + siteId);

            // Only these columns are selected, so the returned WebStat does not get its site id
            // from the row.
            String[] query = {"lc", "fs", "ls", "ftime", "ltime", "bid"};
            Cursor cursor = mDatabase.query("web_stat", query, where, whereValue, null, null, null);

            // Only the first matching row is used; any further rows for the same site_id are not
            // read.
            if (null != cursor && cursor.getCount() > 0 && cursor.moveToNext()) {
                int lc = cursor.getInt(cursor.getColumnIndex("lc"));
                String fs = cursor.getString(cursor.getColumnIndex("fs"));
                String ls = cursor.getString(cursor.getColumnIndex("ls"));
                long ftime = cursor.getLong(cursor.getColumnIndex("ftime"));
                long ltime = cursor.getLong(cursor.getColumnIndex("ltime"));
                String bid = cursor.getString(cursor.getColumnIndex("bid"));
                webStat.setLc(lc);
                webStat.setLtime(ltime);
                webStat.setFtime(ftime);
                webStat.setFs(fs);
                webStat.setLs(ls);
                webStat.setBid(bid);
                AppLog.info(TAG, "queryWebStat: " + webStat.toString());
            } else {
                // Nothing is inserted here; the caller only gets a first time of "now" in whole
                // seconds, since dividing milliseconds by 1000 drops the remainder (5999 ms gives
                // 5).
                webStat.setFtime(System.currentTimeMillis() / 1000);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return webStat;
    }

    /**
     * Keeps one web_stat row per site_id. An existing row has lc raised by one and ltime stamped
     * with the current time; a missing row is inserted with lc 1. The caller's object is filled
     * from the stored row and returned.
     */
    public WebStat insertOrUpdateWebStat(WebStat webStat) {
        mDatabase = mDBHelper.getWritableDatabase();
        String where = "site_id= ? ";
        AppLog.info(TAG, "insertOrUpdateWebStat:" + where + " " + webStat.getSiteId() + " " + webStat.getBid());
        String[] whereValue = {webStat.getSiteId()};

        // Passing null as the column list selects every column, which lets the bid fallback below
        // read the stored bid.
        Cursor cursor = mDatabase.query("web_stat", null, where, whereValue, null, null, null);

        if (null != cursor && cursor.getCount() > 0 && cursor.moveToNext()) {
            int lc = cursor.getInt(cursor.getColumnIndex("lc"));
            String fs = cursor.getString(cursor.getColumnIndex("fs"));
            String ls = cursor.getString(cursor.getColumnIndex("ls"));
            long ftime = cursor.getLong(cursor.getColumnIndex("ftime"));

            // The stored count is raised by one and written back, so a row holding lc 4 ends with
            // 5 in both the row and the returned object.
            webStat.setLc(lc + 1);
            webStat.setLtime(System.currentTimeMillis() / 1000);
            // ftime, fs and ls are copied from the row into the object only; the update below
            // writes nothing but lc, ltime and possibly bid.
            webStat.setFtime(ftime);
            webStat.setFs(fs);
            webStat.setLs(ls);

            ContentValues cv = new ContentValues();
            cv.put("lc", webStat.getLc());
            cv.put("ltime", webStat.getLtime());

            // A non-empty bid from the caller replaces the stored one; otherwise the stored bid is
            // copied into the returned object and the column is left alone.
            String bid = webStat.getBid();
            if (bid != null && !"".equals(bid)) {
                cv.put("bid", bid);
            } else {
                String dbBid = cursor.getString(cursor.getColumnIndex("bid"));
                webStat.setBid(dbBid);
            }

            long num = mDatabase.update("web_stat", cv, where, whereValue);
            AppLog.info(TAG, "update TABLE_WEB_STAT:" + num + " " + webStat.toString());

        } else {
            // For a new row the object gets its fs from its own ls and lc 0, while the inserted
            // row stores lc 1 and no fs or ls; updateFsAndLs fills those columns later.
            webStat.setFs(webStat.getLs());
            webStat.setLc(0);
            webStat.setFtime(System.currentTimeMillis() / 1000);
            webStat.setLtime(System.currentTimeMillis() / 1000);

            ContentValues cv = new ContentValues();
            cv.put("site_id", webStat.getSiteId());
            cv.put("bid", webStat.getBid());
            cv.put("lc", 1);
            cv.put("ftime", webStat.getFtime());
            cv.put("ltime", webStat.getLtime());
            long rowId = mDatabase.insert("web_stat", null, cv);
            AppLog.info(TAG, "insert TABLE_WEB_STAT:" + rowId + " " + webStat.toString());
        }
        if (cursor != null) {
            cursor.close();
        }
        return webStat;
    }

    /**
     * Updates fs and ls for the session's site row, and does nothing if no web_stat row exists
     * yet. ls is set to the session's sub id every time, while fs is set only when it is still
     * blank. Example: with fs empty, sub "a" gives fs=a and ls=a, then sub "b" gives fs=a and
     * ls=b.
     */
    public void updateFsAndLs(BRSession session) {
        mDatabase = mDBHelper.getWritableDatabase();
        String subId = session.cs.getSubId();
        String siteId = session.site.getSiteId();
        String bid = session.site.getBid();
        AppLog.info(TAG, "updateFsAndLs:" + subId + " siteId:" + siteId + " bid:" + bid);
        String where = "site_id= ? ";
        String[] whereValue = {siteId};
        Cursor cursor = mDatabase.query("web_stat", null, where, whereValue, null, null, null);
        if (null != cursor && cursor.getCount() > 0 && cursor.moveToNext()) {
            String dbfs = cursor.getString(cursor.getColumnIndex("fs"));
            String dbls = cursor.getString(cursor.getColumnIndex("ls"));
            String dbBid = cursor.getString(cursor.getColumnIndex("bid"));
            ContentValues cv = new ContentValues();
            if (dbfs == null || "".equals(dbfs)) {
                cv.put("fs", subId);
            }
            // bid is filled in only when the session has a non-empty bid and the stored one is
            // blank, so a stored bid is never replaced here.
            if (bid != null && !"".equals(bid)) {
                if (dbBid == null || "".equals(dbBid)) {
                    cv.put("bid", bid);
                    AppLog.info(TAG, "updateFsAndLs bid:" + bid);
                }
            }
            cv.put("ls", subId);
            long num = mDatabase.update("web_stat", cv, where, whereValue);
            AppLog.info(TAG, subId + "updateFsAndLs:" + num + " dbfs:" + dbfs + " dbls:" + dbls);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /*-------------------------------Visitor-----------------------------------------*/
    public Visitor queryVisitor(String vid) {
        // Returns null when no row matches. This reads through a local readable handle and leaves
        // mDatabase alone.
        Visitor visitor = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mDBHelper.getReadableDatabase();
            String where = "vid = ? ";
            String[] whereValue = {vid};
            // Ordering by login_time descending means that when several rows share a vid, the most
            // recently logged-in one is returned.
            cursor = db.query("visitor", null, where, whereValue, null, null, " login_time desc ");
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                int dbId = cursor.getInt(cursor.getColumnIndex("_id"));
                String uid = cursor.getString(cursor.getColumnIndex("vid"));
                String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                long loginTime = cursor.getLong(cursor.getColumnIndex("login_time"));
                long ctime = cursor.getLong(cursor.getColumnIndex("ctime"));
                visitor = new Visitor();
                visitor.setDbId(dbId);
                visitor.setUid(uid);
                visitor.setNickname(nickname);
                visitor.setAvatar(avatar);
                visitor.setLoginTime(loginTime);
                visitor.setcTime(ctime);
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return visitor;
    }

    /**
     * Looks up the visitor first so an existing row keeps its _id and ctime, which are copied into
     * the caller's object. A blank nickname or avatar from the caller keeps the stored value, and
     * the object is filled from the row. login_time is refreshed on every update.
     */
    public Visitor updateOrInsertVisitor(Visitor visitor) {
        Visitor temp = queryVisitor(visitor.getUid());
        mDatabase = mDBHelper.getWritableDatabase();
        if (temp != null) {
            visitor.setDbId(temp.getDbId());
            visitor.setcTime(temp.getcTime());
            String where = "vid = ?";
            String[] whereValue = {visitor.getUid()};
            ContentValues cv = new ContentValues();
            String nickname = visitor.getNickname();
            if (nickname != null && !"".equals(nickname)) {
                cv.put("nickname", nickname);
            } else {
                visitor.setNickname(temp.getNickname());
            }
            String avatar = visitor.getAvatar();
            if (avatar != null && !"".equals(avatar)) {
                cv.put("avatar", avatar);
            } else {
                visitor.setAvatar(temp.getAvatar());
            }
            // login_time and ctime are stored in milliseconds, unlike the web_stat times, which
            // are in seconds.
            cv.put("login_time", System.currentTimeMillis());
            mDatabase.update("visitor", cv, where, whereValue);
        } else {
            // account_type is written only when the row is inserted; the update branch never
            // changes it.
            ContentValues cv = new ContentValues();
            cv.put("vid", visitor.getUid());
            cv.put("nickname", visitor.getNickname());
            cv.put("avatar", visitor.getAvatar());
            cv.put("account_type", visitor.getAccountType());
            cv.put("login_time", System.currentTimeMillis());
            cv.put("ctime", System.currentTimeMillis());
            try {
                // If the insert throws, the failure is only logged and the visitor is returned
                // without a database id.
                mDatabase.insert("visitor", null, cv);
            } catch (Exception e) {
                AppLog.error(TAG, "insert visitor fail");
            }
        }
        return visitor;
    }

    /*-----------------------------Site-------------------------------------*/
    public Site querySite(String siteId, String vid) {
        // Returns null for an empty siteId or when no row matches both site_id and vid; a null vid
        // is bound as an argument as it stands.
        Site site = null;
        if (siteId == null || "".equals(siteId)) {
            return site;
        }
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mDBHelper.getReadableDatabase();
            String where = "site_id = ? and vid=?";
            String[] whereValue = {siteId, vid};
            cursor = db.query("site", null, where, whereValue, null, null, null);

            if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                int dbId = cursor.getInt(cursor.getColumnIndex("_id"));
                String ucid = cursor.getString(cursor.getColumnIndex("ucid"));
                String bid = cursor.getString(cursor.getColumnIndex("bid"));
                String bridgeId = cursor.getString(cursor.getColumnIndex("bridge_id"));
                // The bridge name is read but discarded, so the returned Site has no bridge name,
                // and its site id is not set from the row either.
                cursor.getString(cursor.getColumnIndex("bridge_name"));
                String siteName = cursor.getString(cursor.getColumnIndex("site_name"));
                String siteIcon = cursor.getString(cursor.getColumnIndex("site_icon"));
                String lastContent = cursor.getString(cursor.getColumnIndex("last_content"));
                int lastContentType = cursor.getInt(cursor.getColumnIndex("last_content_type"));
                long updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
                long ctime = cursor.getLong(cursor.getColumnIndex("ctime"));

                site = new Site();
                site.setDbId(dbId);
                site.setUcid(ucid);
                site.setBid(bid);
                site.setBridgeId(bridgeId);
                site.setSiteName(siteName);
                site.setSiteIcon(siteIcon);
                site.setLastContent(lastContent);
                site.setLastContentType(lastContentType);
                site.setcTime(ctime);
                site.setUpdateTime(updateTime);

            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return site;
    }

    /**
     * Upserts the session's site for the session visitor, matching on site_id plus vid. An
     * existing row is updated by its _id, and its stored _id and ctime are copied into the
     * session's Site, which is changed in place and returned.
     */
    public Site updateOrInsertSite(BRSession session) {
        Site site = session.site;
        String vid = session.visitor.getUid();
        Site temp = querySite(site.getSiteId(), vid);
        mDatabase = mDBHelper.getWritableDatabase();
        if (temp != null) {
            site.setDbId(temp.getDbId());
            site.setcTime(temp.getcTime());
            String tempBid = temp.getBid();
            // A non-empty stored bid overrides the session's bid, the reverse of the web_stat rule
            // in insertOrUpdateWebStat.
            if (tempBid != null && !"".equals(tempBid)) {
                site.setBid(tempBid);
            }
            String where = "_id = ?";
            String[] whereValue = {String.valueOf(site.getDbId())};
            ContentValues cv = new ContentValues();

            // A blank icon or name from the session keeps the stored value and copies it into the
            // Site; only non-empty values are written.
            String siteIcon = site.getSiteIcon();
            if (siteIcon != null && !"".equals(siteIcon)) {
                cv.put("site_icon", siteIcon);
            } else {
                site.setSiteIcon(temp.getSiteIcon());
            }

            String siteName = site.getSiteName();
            if (siteName != null && !"".equals(siteName)) {
                cv.put("site_name", siteName);
            } else {
                site.setSiteName(temp.getSiteName());
            }

            // bid is written on every update: the stored value when it was non-empty, otherwise
            // the session's value.
            cv.put("bid", site.getBid());
            cv.put("update_time", System.currentTimeMillis());
            mDatabase.update("site", cv, where, whereValue);
        } else {
            ContentValues cv = new ContentValues();
            cv.put("ucid", site.getUcid());
            cv.put("site_id", site.getSiteId());
            cv.put("vid", vid);
            cv.put("bid", site.getBid());
            cv.put("bridge_id", site.getBridgeId());
            cv.put("bridge_name", site.getBridgeName());
            cv.put("site_name", site.getSiteName());
            cv.put("site_icon", site.getSiteIcon());
            cv.put("update_time", System.currentTimeMillis());
            cv.put("ctime", System.currentTimeMillis());
            try {
                // If the insert throws, it is only logged, and the returned Site keeps its earlier
                // db id.
                mDatabase.insert("site", null, cv);
            } catch (Exception e) {
                AppLog.error(TAG, "insert visitor fail");
            }
        }
        return site;
    }

    /**
     * Deletes the site's chat messages for every vid and returns how many rows were removed; site
     * and web_stat rows are not touched.
     */
    public long deleteBySiteId(String siteId) {
        mDatabase = mDBHelper.getWritableDatabase();
        String where = "site_id = ?";
        String[] whereValue = {siteId};
        long num = mDatabase.delete("chat", where, whereValue);
        return num;
    }

    /*-------------------------Chat-------------------------------*/
    public synchronized int add(ChatInformation chat, BRSession session) {
        // Writes one chat row. The columns filled depend on the display message type, and
        // buildChats reads them back with the same mapping, so the two must change together.
        mDatabase = mDBHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("bridge_id", chat.getBridgeId());
        cv.put("bridge_nickname", chat.getBridgeName());
        cv.put("bridge_avatar", chat.getBridgeAvator());
        cv.put("ucid", session.site.getUcid());
        cv.put("site_id", chat.getSiteId());
        cv.put("vid", session.visitor.getUid());
        cv.put("sub_id", chat.getSubId());
        int displayMsgType = chat.getDisplayMsgType();
        // The type is stored in its string form; buildChats reads it back with cursor.getInt.
        cv.put("msg_type", String.valueOf(displayMsgType));
        // Types 9 and 16 are stored from the VoiceItem, 1 and 3 from the ImageItem, 11 from the
        // MapItem, 12 from the GtlinkItem, and every other type stores only the display text in
        // msg.
        if (displayMsgType == 9 || displayMsgType == 16) {
            ChatInformation.VoiceItem item = chat.getVoiceItem();
            cv.put("bcsname", item.bcsname);
            cv.put("voice_duration", item.voiceDuration);
            cv.put("token", item.token);
            cv.put("msg", item.content);
            cv.put("url", item.url);
            cv.put("voice_unplayed", item.url);
        } else if (displayMsgType == 1
                || displayMsgType == 3) {
            ChatInformation.ImageItem item = chat.getImageItem();
            cv.put("bcsname", item.bscName);
            cv.put("token", item.token);
            cv.put("url", item.url);
        } else if (displayMsgType == 11) {
            ChatInformation.MapItem item = chat.getMapItem();
            cv.put("msg", item.content);
            cv.put("title", item.title);
            cv.put("latitude", item.latitude);
            cv.put("longitude", item.longitude);
            cv.put("nav_url", item.navUrl);
        } else if (displayMsgType == 12) {
            ChatInformation.GtlinkItem item = chat.getGtlinkItem();
            cv.put("msg", item.content);
            cv.put("title", item.title);
            cv.put("url", item.imgUrl);
            cv.put("nav_url", item.navUrl);
        } else {
            cv.put("msg", chat.getDisplayMsg());
        }
        // Written for every type: servertime is what isExistChatByServertime matches on, and time
        // and status drive the resend and expiry checks.
        cv.put("servertime", chat.getServertime());
        cv.put("time", chat.getMsgCtime());
        cv.put("status", chat.getStatus());
        // Stays 0 if insert throws; SQLiteDatabase.insert itself reports failure by returning -1.
        long rowId = 0;
        try {
            rowId = mDatabase.insert("chat", null, cv);
        } catch (Exception e) {
        }
        AppLog.info(TAG, "insert messge succes:" + rowId);
        return (int) rowId;
    }

    /**
     * Removes the one message whose _id equals the given string, and returns the number of rows
     * deleted.
     */
    public long delete(String id) {
        mDatabase = mDBHelper.getWritableDatabase();
        String where = "_id = ?";
        String[] whereValue = {id};
        long num = mDatabase.delete("chat", where, whereValue);
        return num;
    }

    /**
     * Overwrites a message's time, which controls whether queryResendMsgs still finds it and
     * whether modifySendStatus marks it as expired.
     */
    public long updateTime(String id, long time) {
        mDatabase = mDBHelper.getWritableDatabase();
        String where = "_id = ?";
        String[] whereValue = {id};
        ContentValues cv = new ContentValues();
        cv.put("time", time);
        long num = mDatabase.update("chat", cv, where, whereValue);
        return num;
    }

    /**
     * Ids of zero or below are skipped and 0 is returned, which covers the 0 or -1 that add gives
     * when an insert fails. Besides the status, it restamps time with the current milliseconds,
     * which restarts the keep-time window.
     */
    public long updateSendStatus(long id, int sendStatus) {
        long num = 0;
        if (id > 0) {
            mDatabase = mDBHelper.getWritableDatabase();
            String where = "_id = ?";
            String[] whereValue = {String.valueOf(id)};
            ContentValues cv = new ContentValues();
            cv.put("status", sendStatus);
            cv.put("time", System.currentTimeMillis());
            num = mDatabase.update("chat", cv, where, whereValue);
        }
        return num;
    }

    /**
     * Unlike updateSendStatus, this has no id check and leaves time unchanged.
     */
    public long updateStatus(long id, int status) {
        mDatabase = mDBHelper.getWritableDatabase();
        String where = "_id = ?";
        String[] whereValue = {String.valueOf(id)};
        ContentValues cv = new ContentValues();
        cv.put("status", status);
        long num = mDatabase.update("chat", cv, where, whereValue);
        return num;
    }

    /**
     * Every chat row with this bcsname gets the new url, so rows that share a name are updated
     * together.
     */
    public long updateUrlByBcsname(String bcsname, String url) {
        mDatabase = mDBHelper.getWritableDatabase();
        String where = "bcsname = ?";
        String[] whereValue = {bcsname};
        ContentValues cv = new ContentValues();
        cv.put("url", url);
        long num = mDatabase.update("chat", cv, where, whereValue);
        return num;
    }

    /**
     * Writes the value 1 to voice_unplayed for the one message with this _id.
     */
    public long updateVoicePlayedByMsgDbId(long msgDbId) {
        mDatabase = mDBHelper.getWritableDatabase();
        String where = "_id = ?";
        String[] whereValue = {String.valueOf(msgDbId)};
        ContentValues cv = new ContentValues();
        cv.put("voice_unplayed", 1);
        long num = mDatabase.update("chat", cv, where, whereValue);
        return num;
    }

    public ArrayList<ChatInformation> queryChats(BRSession session) {
        // A null site id returns an empty list, while a null vid is bound as an argument as it
        // stands.
        ArrayList<ChatInformation> messages = new ArrayList<ChatInformation>();
        String siteId = session.site.getSiteId();
        String vid = session.visitor.getUid();
        if (siteId != null) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = mDBHelper.getReadableDatabase();
                String where = "site_id = ? and vid = ?";
                String[] whereValue = {siteId, vid};
                // The limit is appended to the ORDER BY text, so this fetches the 20 newest rows
                // by _id, and buildChats reverses them into oldest-first order.
                cursor = db.query("chat", null, where, whereValue, null, null, " _id desc limit 0,20");
                buildChats(siteId, messages, cursor, session.visitor);
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return messages;
    }

    /**
     * Pages back through older messages: pass the smallest _id already loaded. Example: with ids
     * 81 to 100 on screen, dbId 81 returns ids 61 to 80 in ascending order.
     */
    public ArrayList<ChatInformation> queryMoreChats(BRSession session, long dbId) {
        ArrayList<ChatInformation> messages = new ArrayList<ChatInformation>();
        String siteId = session.site.getSiteId();
        String vid = session.visitor.getUid();
        if (siteId != null) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = mDBHelper.getReadableDatabase();
                String where = "site_id = ? and _id < ? and vid = ?";
                String[] whereValue = {siteId, String.valueOf(dbId), vid};
                cursor = db.query("chat", null, where, whereValue, null, null, " _id desc limit 0,20");
                buildChats(siteId, messages, cursor, session.visitor);
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return messages;
    }

    /**
     * The join keeps only messages whose site row belongs to the same visitor, so each result
     * carries site name, icon and ucid. Sites are grouped and sorted by time descending, then
     * start and count become the LIMIT offset and size: start 20 with count 10 returns sites 21 to
     * 30.
     */
    public ArrayList<HistoryMessage> queryHistoryMessages(String vid, int start, int count) {
        ArrayList<HistoryMessage> messages = new ArrayList<HistoryMessage>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mDBHelper.getReadableDatabase();
            String[] args = {vid, String.valueOf(start), String.valueOf(count)};
            StringBuffer sb = new StringBuffer();
            // latest message of each site for the visitor, newest sites first
            sb.append("select ")
                    .append("tmp.* from (")
                    .append("select * from chat c , site s where  c.site_id=s.site_id  and c.vid = s.vid and ")
                    .append(" c.vid = ? order by time asc ) tmp group by site_id order by time desc limit ?,? ");
            cursor = db.rawQuery(sb.toString(), args);
            buildHistoryMessages(messages, cursor);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return messages;
    }

    /**
     * Same per-site set as the overload above, but pages by _id: only entries with _id below
     * lastDbId are kept, then the first count are taken. An int second argument selects the offset
     * overload, while a long selects this one.
     */
    public ArrayList<HistoryMessage> queryHistoryMessages(String vid, long lastDbId, int count) {
        ArrayList<HistoryMessage> messages = new ArrayList<HistoryMessage>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mDBHelper.getReadableDatabase();
            String[] args = {vid, String.valueOf(lastDbId), String.valueOf(count)};
            StringBuffer sb = new StringBuffer();
            sb.append("select m.* from ")
                    .append("(select tmp.* from (")
                    .append("select * from chat c , site s where  c.site_id=s.site_id  and c.vid = s.vid and ")
                    .append(" c.vid = ? order by time asc ) tmp group by site_id order by time desc) m  ");
            sb.append(" where m._id < ? limit 0,? ");

            cursor = db.rawQuery(sb.toString(), args);
            buildHistoryMessages(messages, cursor);

        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return messages;
    }

    /**
     * Matches on site_id and servertime only, not on vid, so a message stored under another
     * visitor for the same site also counts as present.
     */
    public boolean isExistChatByServertime(String siteId, String servertime) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mDBHelper.getReadableDatabase();
            String where = "site_id = ? and servertime = ?";
            String[] whereValue = {siteId, servertime};
            cursor = db.query("chat", null, where, whereValue, null, null, null);
            // The return values are computed inside the try block; the finally block still closes
            // the cursor before the value reaches the caller.
            if (null == cursor) {
                return false;
            } else if (cursor.getCount() > 0) {
                return true;
            } else {
                return false;
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Turns each cursor row into a ChatInformation and puts it at the front of the list, so a
     * cursor sorted newest first becomes an oldest-first list. The siteId argument, not the row's
     * column, sets the site of every chat, and the same Visitor object is shared by all of them.
     * Types without a dedicated item get only the display text.
     */
    private void buildChats(String siteId, ArrayList<ChatInformation> chats, Cursor cursor, Visitor visitor) {
        if (cursor == null || cursor.getCount() <= 0) {
            return;
        } else {
            while (cursor.moveToNext()) {
                int msgDBId = cursor.getInt(cursor.getColumnIndex("_id"));
                String bridgeId = cursor.getString(cursor.getColumnIndex("bridge_id"));
                String subId = cursor.getString(cursor.getColumnIndex("sub_id"));
                String bridgeNickname = cursor.getString(cursor.getColumnIndex("bridge_nickname"));
                String bridgeAvator = cursor.getString(cursor.getColumnIndex("bridge_avatar"));
                int displayMsgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
                String msgContent = cursor.getString(cursor.getColumnIndex("msg"));
                int sendStatus = cursor.getInt(cursor.getColumnIndex("status"));
                long time = cursor.getLong(cursor.getColumnIndex("time"));
                ChatInformation chat = new ChatInformation();
                if (displayMsgType == 9 || displayMsgType == 16) {
                    ChatInformation.VoiceItem item = new ChatInformation.VoiceItem();
                    item.bcsname = cursor.getString(cursor.getColumnIndex("bcsname"));
                    item.voiceDuration = cursor.getInt(cursor.getColumnIndex("voice_duration"));
                    item.token = cursor.getString(cursor.getColumnIndex("token"));
                    item.content = cursor.getString(cursor.getColumnIndex("msg"));
                    item.url = cursor.getString(cursor.getColumnIndex("url"));
                    item.voiceUnplayed = cursor.getInt(cursor.getColumnIndex("voice_unplayed"));
                    chat.setVoiceItem(item);
                } else if (displayMsgType == 1
                        || displayMsgType == 3) {
                    ChatInformation.ImageItem item = new ChatInformation.ImageItem();
                    item.bscName = cursor.getString(cursor.getColumnIndex("bcsname"));
                    item.token = cursor.getString(cursor.getColumnIndex("token"));
                    item.url = cursor.getString(cursor.getColumnIndex("url"));
                    chat.setImageItem(item);
                } else if (displayMsgType == 11) {
                    ChatInformation.MapItem item = new ChatInformation.MapItem();
                    item.content = cursor.getString(cursor.getColumnIndex("msg"));
                    item.title = cursor.getString(cursor.getColumnIndex("title"));
                    item.latitude = cursor.getString(cursor.getColumnIndex("latitude"));
                    item.longitude = cursor.getString(cursor.getColumnIndex("longitude"));
                    item.navUrl = cursor.getString(cursor.getColumnIndex("nav_url"));
                    chat.setMapItem(item);
                } else if (displayMsgType == 12) {
                    ChatInformation.GtlinkItem item = new ChatInformation.GtlinkItem();
                    item.content = cursor.getString(cursor.getColumnIndex("msg"));
                    item.title = cursor.getString(cursor.getColumnIndex("title"));
                    item.imgUrl = cursor.getString(cursor.getColumnIndex("url"));
                    item.navUrl = cursor.getString(cursor.getColumnIndex("nav_url"));
                    chat.setGtlinkItem(item);

                }
                chat.setMsgDbId(msgDBId);
                chat.setBridgeId(bridgeId);
                chat.setSubId(subId);
                chat.setSiteId(siteId);
                if (msgContent != null && !"".equals(msgContent)) {
                    // The pattern is compiled again for every row; blank or null text skips the
                    // strip and is stored as it stands.
                    Pattern phtml = Pattern.compile(REGEX_HTML, Pattern.CASE_INSENSITIVE);
                    Matcher mhtml = phtml.matcher(msgContent);
                    msgContent = mhtml.replaceAll("");
                }
                chat.setDisplayMsg(msgContent);
                chat.setMsgCtime(time);
                chat.setDisplayMsgType(displayMsgType);
                chat.setBridgeName(bridgeNickname);
                chat.setBridgeAvator(bridgeAvator);
                chat.setStatus(sendStatus);
                chat.setVisitor(visitor);

                // modify send status
                modifySendStatus(chat);

                // Inserting at index 0 reverses the cursor order, so callers get the oldest
                // message first.
                chats.add(0, chat);
            }
        }
    }

    /**
     * Unlike buildChats, this keeps the cursor order, so the newest sites come first. Message
     * types are grouped into history types: 9 and 16 become 3, 1 and 3 become 2, 0 and 2 become 1,
     * 11 becomes 4, and 12 becomes 9; any other type leaves the type unset.
     */
    private void buildHistoryMessages(ArrayList<HistoryMessage> messages, Cursor cursor) {
        if (cursor == null || cursor.getCount() <= 0) {
            return;
        }
        while (cursor.moveToNext()) {
            int dbId = cursor.getInt(cursor.getColumnIndex("_id"));
            String siteId = cursor.getString(cursor.getColumnIndex("site_id"));
            String siteIcon = cursor.getString(cursor.getColumnIndex("site_icon"));
            String siteName = cursor.getString(cursor.getColumnIndex("site_name"));
            String ucid = cursor.getString(cursor.getColumnIndex("ucid"));
            String bridgeId = cursor.getString(cursor.getColumnIndex("bridge_id"));
            // The sub id is read but discarded.
            cursor.getString(cursor.getColumnIndex("sub_id"));
            String bridgeNickname = cursor.getString(cursor.getColumnIndex("bridge_nickname"));
            int displayMsgType = cursor.getInt(cursor.getColumnIndex("msg_type"));
            String msgContent = cursor.getString(cursor.getColumnIndex("msg"));
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            HistoryMessage message = new HistoryMessage();

            if (displayMsgType == 9 || displayMsgType == 16) {
                message.setType(3);
            } else if (displayMsgType == 1
                    || displayMsgType == 3) {
                message.setType(2);
            } else if (displayMsgType == 0 || displayMsgType == 2) {
                message.setType(1);
            } else if (displayMsgType == 11) {
                message.setType(4);
            } else if (displayMsgType == 12) {
                message.setType(9);
            }

            message.setDbId(dbId);
            message.setSiteIcon(siteIcon);
            message.setUcid(ucid);
            message.setSiteId(siteId);
            message.setSiteName(siteName);
            message.setTime(time);
            // A blank bridge nickname falls back to the bridge id, so a row with nickname "" and
            // bridge_id "42" shows "42".
            if ((bridgeNickname == null || "".equals(bridgeNickname)) && bridgeId != null && !"".equals(bridgeId)) {
                bridgeNickname = bridgeId;
            }
            message.setBridgeName(bridgeNickname);
            if (msgContent != null && !"".equals(msgContent)) {
                Pattern phtml = Pattern.compile(REGEX_HTML, Pattern.CASE_INSENSITIVE);
                Matcher mhtml = phtml.matcher(msgContent);
                msgContent = mhtml.replaceAll("");
            }
            message.setLastContent(msgContent);
            messages.add(message);
        }
    }

    /**
     * Finds this visitor's messages for the site with status 0 or 2 whose time falls within the
     * last keeptime milliseconds, newest first and at most 100, then returns them oldest first.
     * Example: keeptime 300000 covers the last five minutes. A null siteId returns an empty list.
     */
    public ArrayList<ChatInformation> queryResendMsgs(String siteId, long keeptime, Visitor visitor) {
        ArrayList<ChatInformation> chats = new ArrayList<ChatInformation>();
        if (siteId != null) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = mDBHelper.getReadableDatabase();
                String where = "site_id = ? and (status=? or status=?) and time > ? and vid=?";
                String[] whereValue = {siteId, String.valueOf(0),
                        String.valueOf(2),
                        String.valueOf(System.currentTimeMillis() - keeptime), visitor.getUid()};
                cursor = db.query("chat", null, where, whereValue, null, null, "  time desc  limit 0,100 ");
                buildChats(siteId, chats, cursor, visitor);
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return chats;
    }

    // marks messages of these types still in status 0 past the keep time as status 2
    private void modifySendStatus(ChatInformation chat) {
        // Changes only the in-memory object; the stored status stays 0 until another update writes
        // it. Types 2, 3 and 16 are the only ones checked.
        int displayMsgType = chat.getDisplayMsgType();
        boolean flag = (displayMsgType == 2
                || displayMsgType == 3 || displayMsgType == 16);
        if (flag) {
            // keep_time is read in seconds, with a default of 300, and converted to milliseconds
            // below.
            int keepTime = PreferencesUtil.getInt("keep_time", 300);
            long time = chat.getMsgCtime();
            int status = chat.getStatus();
            if (status == 0) {
                // Example: with the default 300, a status-0 message created 400 s ago gives 400000
                // > 300000 and becomes status 2, while one created 200 s ago stays 0.
                if (System.currentTimeMillis() - time > (keepTime * 1000)) {
                    chat.setStatus(2);
                }
            }
        }
    }

    public synchronized boolean mergeVid(String oldVid, String newVid) {
        boolean success = true;
        // mDatabase is set before the transaction opens because the three helper updates write
        // through it.
        mDatabase = mDBHelper.getWritableDatabase();
        mDatabase.beginTransaction(); // manually start it
        try {
            // If a visitor row already exists under newVid, the row under oldVid is left in place
            // and only site and chat rows are moved; otherwise that row is renamed to newVid.
            Visitor visitor = queryVisitor(newVid);
            if (visitor == null) {
                updateVisitorByOldVid(oldVid, newVid);
            }
            updateSiteByOldVid(oldVid, newVid);
            updateMessageByOldVid(oldVid, newVid);
            mDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            mDatabase.endTransaction(); // end your transaction
        }
        return success;
    }

    /**
     * Renames every visitor row under oldVid and restamps login_time in milliseconds; it must run
     * inside mergeVid's open transaction on mDatabase.
     */
    private void updateVisitorByOldVid(String oldVid, String newVid) {
        String where = "vid = ?";
        String[] whereValue = {oldVid};
        ContentValues cv = new ContentValues();
        cv.put("vid", newVid);
        cv.put("login_time", System.currentTimeMillis());
        mDatabase.update("visitor", cv, where, whereValue);

    }

    /**
     * Moves every site row under oldVid to newVid and refreshes update_time.
     */
    private void updateSiteByOldVid(String oldVid, String newVid) {
        String where = "vid = ?";
        String[] whereValue = {oldVid};
        ContentValues cv = new ContentValues();
        cv.put("vid", newVid);
        cv.put("update_time", System.currentTimeMillis());
        mDatabase.update("site", cv, where, whereValue);
    }

    /**
     * Moves every chat row under oldVid to newVid; message times are left unchanged.
     */
    private void updateMessageByOldVid(String oldVid, String newVid) {
        String where = "vid = ?";
        String[] whereValue = {oldVid};
        ContentValues cv = new ContentValues();
        cv.put("vid", newVid);
        mDatabase.update("chat", cv, where, whereValue);
    }

    /**
     * Saves a snapshot of StatHelper's current Msi as a new row. The field is is stored in the
     * "_is" column, and dc is stored as its string form. rowId starts at 1, so 1 is returned if
     * the insert throws.
     */
    public synchronized int addMsi() {
        mDatabase = mDBHelper.getWritableDatabase();
        StatHelper.Msi msi = StatHelper.getStatHelper().getMsi();
        ContentValues cv = new ContentValues();
        cv.put("site_id", msi.siteId);
        cv.put("bid", msi.bid);
        cv.put("ucid", msi.ucid);
        cv.put("tc", msi.tc);
        cv.put("ts", msi.ts);
        cv.put("vc", msi.vc);
        cv.put("vs", msi.vs);
        cv.put("ic", msi.ic);
        cv.put("_is", msi.is);
        cv.put("pc", msi.pc);
        cv.put("ps", msi.ps);
        cv.put("fc", msi.fc);
        cv.put("dc", msi.dc.toString());
        long rowId = 1;
        try {
            rowId = mDatabase.insert("msi", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.info(TAG, "insert msi succes:" + rowId);
        return (int) rowId;
    }

    /**
     * Returns the number of rows deleted, or -1 if the delete threw.
     */
    public long deleteMsi(int id) {

        mDatabase = mDBHelper.getWritableDatabase();
        String where = "_id = ?";
        String[] whereValue = {String.valueOf(id)};
        long num = -1;
        try {
            num = mDatabase.delete("msi", where, whereValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * Loads every msi row, with no filter and no ORDER BY, and rebuilds dc as a StringBuffer from
     * its stored text. The list is returned from inside the try block, and the finally block still
     * closes the cursor.
     */
    public ArrayList<StatHelper.Msi> qeuryStats() {

        ArrayList<StatHelper.Msi> stats = new ArrayList<StatHelper.Msi>();
        Cursor cursor = null;
        try {

            SQLiteDatabase db = mDBHelper.getReadableDatabase();
            cursor = db.query("msi", null, null, null, null, null, null);

            if (null == cursor || cursor.getCount() <= 0) {
                return stats;
            } else {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String ucid = cursor.getString(cursor.getColumnIndex("ucid"));
                    String siteId = cursor.getString(cursor.getColumnIndex("site_id"));
                    String bid = cursor.getString(cursor.getColumnIndex("bid"));
                    int tc = cursor.getInt(cursor.getColumnIndex("tc"));
                    int ts = cursor.getInt(cursor.getColumnIndex("ts"));
                    int vc = cursor.getInt(cursor.getColumnIndex("vc"));
                    int vs = cursor.getInt(cursor.getColumnIndex("vs"));
                    int ic = cursor.getInt(cursor.getColumnIndex("ic"));
                    int is = cursor.getInt(cursor.getColumnIndex("_is"));
                    int pc = cursor.getInt(cursor.getColumnIndex("pc"));
                    int ps = cursor.getInt(cursor.getColumnIndex("ps"));
                    int fc = cursor.getInt(cursor.getColumnIndex("fc"));
                    String dc = cursor.getString(cursor.getColumnIndex("dc"));
                    StatHelper.Msi msi = new StatHelper.Msi();
                    msi.id = id;
                    msi.bid = bid;
                    msi.ucid = ucid;
                    msi.siteId = siteId;
                    msi.tc = tc;
                    msi.ts = ts;
                    msi.vc = vc;
                    msi.vs = vs;
                    msi.ic = ic;
                    msi.is = is;
                    msi.pc = pc;
                    msi.ps = ps;
                    msi.fc = fc;
                    msi.dc = new StringBuffer(dc);
                    stats.add(msi);
                }
                return stats;
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    // NO-OP
                }
            }
        }
    }


    /**
     * Saves a snapshot of StatHelper's current Msf; the text, voice and picture counts go into the
     * ftc, fvc and fpc columns. As with addMsi, 1 is returned if the insert throws.
     */
    public synchronized int addMsf() {
        mDatabase = mDBHelper.getWritableDatabase();
        StatHelper.Msf msf = StatHelper.getStatHelper().getMsf();
        ContentValues cv = new ContentValues();
        cv.put("site_id", msf.siteId);
        cv.put("bid", msf.bid);
        cv.put("ucid", msf.ucid);
        cv.put("ftc", msf.txtCount);
        cv.put("fvc", msf.voiceCount);
        cv.put("fpc", msf.picCount);
        long rowId = 1;
        try {
            rowId = mDatabase.insert("msf", null, cv);
        } catch (Exception e) {
        }
        AppLog.info(TAG, "insert msf succes:" + rowId);
        return (int) rowId;
    }

    /**
     * Returns the number of msf rows deleted for this _id, or -1 if the delete threw.
     */
    public long deleteMsf(int id) {

        mDatabase = mDBHelper.getWritableDatabase();
        String where = "_id = ?";
        String[] whereValue = {String.valueOf(id)};
        long num = -1;
        try {
            num = mDatabase.delete("msf", where, whereValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * Loads every msf row without a filter. The ucid column is not read, so each returned Msf
     * leaves its ucid unset.
     */
    public ArrayList<StatHelper.Msf> qeuryMsfs() {
        ArrayList<StatHelper.Msf> msfs = new ArrayList<StatHelper.Msf>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = mDBHelper.getReadableDatabase();
            cursor = db.query("msf", null, null, null, null, null, null);

            if (cursor == null || cursor.getCount() == 0) {
                return msfs;
            } else {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                    String siteId = cursor.getString(cursor.getColumnIndex("site_id"));
                    String bid = cursor.getString(cursor.getColumnIndex("bid"));
                    int ftc = cursor.getInt(cursor.getColumnIndex("ftc"));
                    int fvc = cursor.getInt(cursor.getColumnIndex("fvc"));
                    int fpc = cursor.getInt(cursor.getColumnIndex("fpc"));
                    StatHelper.Msf msf = new StatHelper.Msf();
                    msf.bid = bid;
                    msf.siteId = siteId;
                    msf.id = id;
                    msf.txtCount = ftc;
                    msf.voiceCount = fvc;
                    msf.picCount = fpc;
                    msfs.add(msf);
                }
                return msfs;
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    //NO-OP
                }
            }
        }
    }

}
