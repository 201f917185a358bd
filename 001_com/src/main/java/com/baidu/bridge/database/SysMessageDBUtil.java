/*
 * Persists system messages for the logged-in user in the system_message table. getInstance returns
 * the instance cached for the current imid, or null when there is no imid, and re-points the
 * shared dbHelper on a cache hit. toContentValues and toSysMessage translate between SysMessage
 * objects and rows one column at a time, and the base class reaches them through the Object
 * overloads. findFristSysMsgByOppsiteUId looks up a message by the other party's uid.
 */
package com.baidu.bridge.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.SysMessage;

/**
 * 系统消息数据库类
 */
public class SysMessageDBUtil extends DataBaseUtil
{
    /** 单例 对象 */
    private static SysMessageDBUtil instance = null;
    
    private SysMessageDBUtil(String imid)
    {
        super(imid);
    }
    public static SysMessageDBUtil getDB()
    {
        return getInstance();
    }

    public static SysMessageDBUtil getInstance()
    {
        String imid = UserManager.getInstance().getImidString();
        if (!"".equals(imid))
        {
            // The key combines imid and class name, so each user gets a separate instance of this
            // class in the shared cache.
            String key = imid + "_SysMessageDBUtil";
            instance = (SysMessageDBUtil) instanceCache.get(key);
            if (instance == null)
            {
                instance = new SysMessageDBUtil(imid);
                instanceCache.put(key, instance);
            }
            else
            {
                // On a cache hit, the shared helper is switched to the one cached for this imid,
                // so later queries go to this user's database.
                dbHelper = helperCache.get(imid);
            }
            return instance;
        }
        else
        {
            return null;
        }
    }
            
    /**
     * entity to contentvalues 
     * @param msg
     * @return
     */
    public ContentValues toContentValues(SysMessage msg)
    {
        // _id is not written here, while toSysMessage does read it, so an entity's id always comes
        // from the stored row.
        ContentValues values = new ContentValues();

        values.put("opposite_uid", msg.getOppositeUid());
        values.put("opposite_displayname", msg.getOppositeDisplayname());
        values.put("opposite_account", msg.getOppositeAcount());
        values.put("opposite_header", msg.getOppositeHeader());
        values.put("sys_time", msg.getMsgTime());
        values.put("type", msg.getType());
        values.put("display_msg", msg.getDisplayMsg());
        values.put("agree", msg.getAgree());
        values.put("gid", msg.getGid());
        values.put("req_seq_id", msg.getReqSeqId());
        values.put("group_displayname", msg.getGroupDisplayname());
        values.put("isgray", msg.getIsGray());
        
        return values;            
    }
    @Override
    public ContentValues toContentValues(Object object)
    {
        return toContentValues((SysMessage)object);
    }
    
    /**
     * cursor to entity 
     * @param cursor
     * @return
     */
    public SysMessage toSysMessage(Cursor cursor) 
    {
        SysMessage msg = new SysMessage();

        // getColumnIndex gives -1 for a column the cursor lacks, so the cursor must have been
        // queried with every name that getColumns lists.
        msg.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        msg.setOppositeUid(cursor.getInt(cursor.getColumnIndex("opposite_uid")));
        msg.setOppositeDisplayname(cursor.getString(cursor.getColumnIndex("opposite_displayname")));
        msg.setOppositeAcount(cursor.getString(cursor.getColumnIndex("opposite_account")));
        msg.setOppositeHeader(cursor.getString(cursor.getColumnIndex("opposite_header")));
        msg.setMsgTime(cursor.getString(cursor.getColumnIndex("sys_time")));
        msg.setType(cursor.getInt(cursor.getColumnIndex("type")));
        msg.setDisplayMsg(cursor.getString(cursor.getColumnIndex("display_msg")));
        msg.setAgree(cursor.getInt(cursor.getColumnIndex("agree")));
        msg.setGid(cursor.getInt(cursor.getColumnIndex("gid")));
        msg.setReqSeqId(cursor.getInt(cursor.getColumnIndex("req_seq_id")));
        msg.setGroupDisplayname(cursor.getString(cursor.getColumnIndex("group_displayname")));
        msg.setIsGray(cursor.getInt(cursor.getColumnIndex("isgray")));
        
        return msg;        
    }
    @Override
    public Object fromCursor(Cursor cursor)
    {
        return toSysMessage(cursor);
    }
    
    @Override
    protected String[] getColumns()
    {
        // A new array is built on every call. Its names must match the ones read in toSysMessage
        // and written in toContentValues.
        return new String[] {
                "_id",
                "opposite_uid",
                "opposite_displayname",
                "opposite_account",
                "opposite_header",
                "sys_time",
                "type",
                "display_msg",
                "agree",
                "gid",
                "req_seq_id",
                "group_displayname",
                "isgray"
            };
    }
    /**
     * uid is turned into its decimal string for the ? placeholder. The first row with that
     * opposite_uid is returned, cast to SysMessage.
     */
    public SysMessage findFristSysMsgByOppsiteUId(long uid)
    {
        return (SysMessage) findFirst("opposite_uid =?", new String[] { String.valueOf(uid) });
    }

    @Override
    protected String getTableName()
    {
        return "system_message";
    }
}
