/*
 * Stores the logged-in user's visitor records in the visitor table, keyed by each visitor's bid.
 * getInstance hands out the instance cached per imid, re-points the shared dbHelper, and returns
 * null when no imid is set. toContentValues and toVisitor convert between Visitor objects and
 * rows, updateStatus rewrites one visitor's status, and getSiteIds lists the siteid of every row.
 */
package com.baidu.bridge.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.Visitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 访客数据库工具类
 */
public class VisitorDBUtil  extends DataBaseUtil<Visitor>
{
	private static VisitorDBUtil instance = null;

	private VisitorDBUtil(String imid)
	{
		super(imid);
	}
	public static VisitorDBUtil getDB()
	{
		return getInstance();
	}

	public static VisitorDBUtil getInstance()
	{
		String imid = UserManager.getInstance().getImidString();
		if (!"".equals(imid))
		{
			String key = imid + "_VisitorDBUtil";
			instance = (VisitorDBUtil) instanceCache.get(key);
			if (instance == null)
			{
				instance = new VisitorDBUtil(imid);
				instanceCache.put(key, instance);
			}
			else
			{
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
	 * @param visitor
	 * @return
	 */
	public ContentValues toContentValues(Visitor visitor)
	{
		ContentValues values = new ContentValues();
		// The bid is written as _id, so the visitor's bid doubles as the row key that updateStatus
		// matches on.
		values.put("_id", visitor.bid);
		values.put("siteid", visitor.siteid);		
		values.put("seq", visitor.seq);	
		values.put("wordtype", visitor.wordType);	
		values.put("fromsite", visitor.fromSite);	
		values.put("srcword", visitor.srcWord);	
		values.put("region", visitor.region);
		values.put("insite", visitor.insite);
		values.put("title", visitor.title);
		values.put("status", visitor.status);
		return values;            
	}
	@Override
	public ContentValues toContentValues(Object object)
	{
		return toContentValues((Visitor)object);
	}

	/**
	 * cursor to entity 
	 * @param cursor
	 * @return
	 */
	public Visitor toVisitor(Cursor cursor) 
	{
		Visitor entity = new Visitor();
		entity.bid =Long.valueOf(cursor.getLong(cursor.getColumnIndex("_id")));
		entity.siteid = cursor.getInt(cursor.getColumnIndex("siteid"));
		entity.seq =cursor.getInt(cursor.getColumnIndex("seq"));
		entity.wordType =cursor.getInt(cursor.getColumnIndex("wordtype"));
		entity.fromSite =cursor.getString(cursor.getColumnIndex("fromsite"));
		entity.srcWord =cursor.getString(cursor.getColumnIndex("srcword"));
		entity.region =cursor.getString(cursor.getColumnIndex("region"));
		entity.insite =cursor.getString(cursor.getColumnIndex("insite"));
		entity.title =cursor.getString(cursor.getColumnIndex("title"));
		entity.status = cursor.getInt(cursor.getColumnIndex("status"));
		return entity;        
	}
	/**
	 * Changes only the status column of the row whose _id equals bid; if no row matches, nothing
	 * changes. Runs under lock like the other database work.
	 */
	public void updateStatus(long bid, int status){
		synchronized (lock)
		{
	        ContentValues values = new ContentValues();
	        values.put("status", String.valueOf(status));
	        dbHelper.getDatabase().update(getTableName(), values, "_id" + " =? ", new String[] { String.valueOf(bid)});
		}
		
	}
	/**
	 * 获取访客表中所有siteid
	 * @return
	 */
	public List getSiteIds(){
		// Each row yields its siteid as a string, with duplicates kept in row order: rows with
		// siteid 5, 5 and 7 give "5", "5", "7".
		StringBuffer sql = new StringBuffer(" select ");
		sql.append("siteid").append("   from   ").append("visitor");
		synchronized(lock)
		{
			Cursor cursor = null;
			try
			{
		
				cursor = rawQuery(sql.toString());
			
				if (cursor == null)
				{
					// A null cursor gives an empty immutable list rather than null.
					return Collections.emptyList();
				}
				List siteIds = new ArrayList();
				if (cursor.moveToFirst()) 
				{
					do
					{
						siteIds.add(cursor.getInt(cursor.getColumnIndex("siteid"))+"");
					} while (cursor.moveToNext());
				}
		
		
				return siteIds;
			}
			finally 
			{ // 必须关闭Cursor，否则内存泄露、溢出
				// Closing in finally releases the cursor on both returns and when an exception is
				// thrown.
				if (cursor != null) 
				{
					cursor.close();
				}
			}
		}
		
		
	}
	
	
	@Override
	public Object fromCursor(Cursor cursor)
	{
		return toVisitor(cursor);
	}

	@Override
	protected String[] getColumns()
	{
		return new String[] {
				"_id",
				"siteid",
				"seq",
				"wordtype",
				"fromsite",
				"srcword",
				"region",
				"insite",
				"title",
				"status"};
	}
	@Override
	protected String getTableName()
	{
		return "visitor";
	}
}
