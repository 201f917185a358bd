/*
 * Stores one user's notification settings as a single row with _id 1 in the setting table, reached
 * through a per-user cached instance. getInstance picks the instance for the current imid and
 * points the shared dbHelper at that user's helper, and every other method then runs against it.
 * Each toggle method writes one 0/1 column through updateField and re-reads the row with
 * getSettings, so callers get back what was stored. toContentValues and toSettings map the five
 * boolean fields to and from integer columns, and clearAllMessage wipes message data in the same
 * database.
 */
package com.baidu.bridge.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.Settings;

/**
 * 设置数据库工具类
 */
public class SettingDBUtil extends DataBaseUtil
{
    private static SettingDBUtil instance = null;
    /**所有列*/
    private static final String[] columns = { "_id", "sound", "shock", "push_message","visitor_sound","visitor_shock"};
    
    private SettingDBUtil(String imid)
    {
        super(imid);
    }
    
    /**
     * 获得SettingDBUtil实例
     * @return 当前用户的实例，未登录时为null
     */    
    public static SettingDBUtil getDB()
    {
        return getInstance();
    }

    /**
     * getDB delegates here. Returns null for an empty imid; otherwise it returns the same instance
     * on every call for that imid.
     */
    public static SettingDBUtil getInstance()
    {
        String imid = UserManager.getInstance().getImidString();
        if (!"".equals(imid))
        {
            // Adding the class name keeps this cache entry apart from other DataBaseUtil
            // subclasses cached under the same imid.
            String key = imid + "_SettingDBUtil";
            instance = (SettingDBUtil) instanceCache.get(key);
            if (instance == null)
            {
                instance = new SettingDBUtil(imid);
                instanceCache.put(key, instance);
            }
            else
            {
                // dbHelper is reassigned only on a cache hit, so returning to a user whose
                // instance already exists also switches the shared helper back to that user's
                // database.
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
     * Runs the update inside a transaction while holding lock. In the calls shown, field is always
     * a column name from columns and value is 0 or 1. Rows other than _id 1 are left untouched.
     */
    private void updateField(String field, int value)
    {            
        synchronized(lock)
        {
            SQLiteDatabase db = dbHelper.getDatabase();
            db.beginTransaction();
            try
            {
                db.execSQL("update " + getTableName() + " SET " + field + " = " + value + " WHERE _id =  1");
                db.setTransactionSuccessful();
            } finally
            {
                db.endTransaction();
            }
        }
    }
    

	@Override
	public ContentValues toContentValues(Object object) {
		return toContentValues((Settings)object);
	}
	
    /**
     * Each boolean becomes 1 or 0. _id is not put, so these values never carry the row key.
     */
    public ContentValues toContentValues(Settings settings)
    {
        ContentValues values = new ContentValues();
        
        values.put(columns[1], settings.newMsgSound == true ? 1:0);
        values.put(columns[2], settings.newMsgShock == true ? 1:0);
        values.put(columns[3], settings.push == true ? 1:0);
        values.put(columns[4], settings.newVisitorSound == true ? 1:0);
        values.put(columns[5], settings.newVisitorShock == true ? 1:0);
        
        return values;
    }

	@Override
	public Object fromCursor(Cursor cursor) {
		return toSettings(cursor);
	}
	
    public Settings toSettings(Cursor cursor)
    {
        Settings settings = new Settings();

        settings.newMsgSound = getBooleanColumn(cursor, columns[1]);
        settings.newMsgShock = getBooleanColumn(cursor, columns[2]);
        settings.push = getBooleanColumn(cursor, columns[3]);
        settings.newVisitorSound = getBooleanColumn(cursor, columns[4]);
        settings.newVisitorShock = getBooleanColumn(cursor, columns[5]);
        
        return settings;
    }
    
    /**
     * Reads the single settings row through the base class lookup with id 1.
     */
    public Settings getSettings()
    {
        return (Settings)getById(1);
    }

    @Override
    protected String[] getColumns()
    {
        return columns;
    }

    @Override
    protected String getTableName()
    {
        return "setting";
    }
    
    
    /**
     * Each enable/disable method below sets its column to 1 or 0 and returns the row as read back
     * after the write. Push uses columns[3], which sits between the message and visitor columns.
     */
    public Settings enableNewMsgSound()
    {
        updateField(columns[1], 1);
        return getSettings();
    }

    public Settings disableNewMsgSound()
    {
        updateField(columns[1], 0);
        return getSettings();
    }
    
    public Settings enableNewMsgShock()
    {
        updateField(columns[2], 1);
        return getSettings();
    }
    
    public Settings disableNewMsgShock()
    {
        updateField(columns[2], 0);
        return getSettings();
    }
    
    public Settings enableVisitorSound()
    {
        updateField(columns[4], 1);
        return getSettings();
    }
    
    public Settings disableVisitorSound()
    {
        updateField(columns[4], 0);
        return getSettings();
    }
    
    public Settings enableVisitorShock()
    {
        updateField(columns[5], 1);
        return getSettings();
    }
    
    public Settings disableVisitorShock()
    {
        updateField(columns[5], 0);
        return getSettings();
    }
    
    public Settings setPushOn()
    {
        updateField(columns[3], 1);
        return getSettings();
    }
    
    public Settings setPushOff()
    {
        updateField(columns[3], 0);
        return getSettings();
    }
    
    /**
     * 清除所有的消息\对话列表
     * @return 总是true
     */    
    public boolean clearAllMessage()
    {
        // Both deletes share one transaction. If either throws, setTransactionSuccessful is
        // skipped, endTransaction rolls both back, and the exception reaches the caller instead of
        // the true result.
        synchronized(lock)
        {
            SQLiteDatabase db = dbHelper.getDatabase();
            try
            {
                db.beginTransaction();
                //清除所有消息
                db.delete("message", null, null);
                //清除指定类型对话记录
                db.delete("conversation", "msg_type =?", new String[]{"0"});
                db.setTransactionSuccessful();
            } finally
            {
                db.endTransaction();
            }
            return true;
        }
    }
}
