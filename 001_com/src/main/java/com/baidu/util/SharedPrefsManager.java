package com.baidu.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 设置,查询sharedpreference
 * 使用方法getInstance(context)，成功返回SharedPrefsManager实例。
 * 保存数据：putString2()，putLong2()。
 * 获取数据：getString()，getLong()。
 */
public class SharedPrefsManager {
	private Context context;
	private static SharedPrefsManager instance;

	private SharedPrefsManager(Context context){
		this.context = context;
	}
	
	/**
	 * Only the first context passed is kept; later calls return the same instance and ignore their
	 * argument.
	 */
	public static synchronized SharedPrefsManager getInstance(Context context) {
		if (instance == null)
			instance = new SharedPrefsManager(context);
		return instance;
	}
	
	/**
	 * 
	 * @param sharedPrefName sharedpreference名
	 * @param key 键
	 * @param defaultValue default value for key/value pair, when it could not be located
	 * @return  the preference value if it exists, or defValue; the current time if reading fails.
	 */
	public long getLong(String sharedPrefName, String key, long defaultValue){
		long result;
		SharedPreferences sharePrefs = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
		try{
			result = sharePrefs.getLong(key, defaultValue);
		}
		catch(Exception e){
			e.printStackTrace();
			// A read failure, such as a value stored under another type, yields the current time
			// rather than defaultValue.
			result = System.currentTimeMillis();
		}
		return result;
	}

	/**
	 * Return the String at 'key' in sharedpreference {@link android.content.SharedPreferences}
	 * @param sharedPrefName sharedpreference名
	 * @param key 键
	 * @param defaultValue default value for key/value pair, when it could not be located
	 * @return  the preference value if it exists, or defValue; an empty string if reading fails.
	 */
	public String getString(String sharedPrefName, String key, String defaultValue){
		String result;
		SharedPreferences sharePrefs = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
		try{
			result = sharePrefs.getString(key, defaultValue);;
		}
		catch(Exception e){
			e.printStackTrace();
			// On failure the result is an empty string, not defaultValue.
			result = "";
		}
		return result;
	}

	/**
	 * 
	 * @param sharedPreName sharedpreference名
	 * @param key 键
	 * @param value 值
	 */
	public void putLong2(String sharedPreName, String key, long value){
		SharedPreferences sharePrefs = context.getSharedPreferences(sharedPreName, Context.MODE_PRIVATE);
		// commit() writes synchronously and blocks the caller until done; its boolean result is
		// dropped.
		sharePrefs.edit().putLong(key, value).commit();
	}

	/**
	 * sharedpreference {@link android.content.SharedPreferences} Set a String value in the preferences
	 * editor, to be written back
	 * @param sharedPreName sharedpreference名
	 * @param key 键
	 * @param value 值
	 */
	public void putString2(String sharedPreName, String key, String value){
		SharedPreferences sharePrefs = context.getSharedPreferences(sharedPreName, Context.MODE_PRIVATE);
		sharePrefs.edit().putString(key, value).commit();
	}

}
