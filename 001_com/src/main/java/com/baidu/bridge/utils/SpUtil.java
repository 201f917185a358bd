/*
 * Wraps one SharedPreferences file behind static get and put methods. The file is named after the
 * package and opened with MODE_MULTI_PROCESS. initPrefs must run before any other call, because
 * getPrefs throws a RuntimeException while prefs is null. Writes use commit below API 9 and the
 * asynchronous apply from API 9 on.
 */
package com.baidu.bridge.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Map;

@SuppressLint("NewApi")
public class SpUtil {
    private static SharedPreferences prefs;

    public static int getInt2(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public static long getLong2(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            throw new RuntimeException("please call iniPrefs(context) in the Application class onCreate.");
        }
        return prefs;
    }

    public static String getString2(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    public static void initPrefs(Context context) {
        // Once prefs is set, later calls do nothing, even with a different context.
        if (prefs == null) {
            String name = context.getPackageName();
            if (name == null) {
                throw new NullPointerException("Prefs key may not be null");
            }
            prefs = context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
        }
    }

    /**
     * Removes the specified key from the settings map.
     */
    public static void remove(String key) {
        SharedPreferences prefs = getPrefs();
        SharedPreferences.Editor editor = prefs.edit();
        // Also clears lists stored as key#LENGTH plus key[i]. Example: "tags" with "tags#LENGTH" =
        // 2 removes tags#LENGTH, tags[0] and tags[1], then tags. A negative stored length leaves
        // the list entries in place.
        if (prefs.contains(key + "#LENGTH")) {
            // Remove list
            int stringSetLength = prefs.getInt(key + "#LENGTH", -1);
            if (stringSetLength >= 0) {
                editor.remove(key + "#LENGTH");

                for (int i = 0; i < stringSetLength; i++) {
                    editor.remove(key + "[" + i + "]");
                }
            }
        }
        editor.remove(key);

        // apply exists only from API 9; commit blocks until the write finishes.
        if (android.os.Build.VERSION.SDK_INT < 9) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static boolean getBoolean2(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static Map getAll2() {
        return getPrefs().getAll();
    }

    public static void putInt(String key, int value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(key, value);
        if (Build.VERSION.SDK_INT < 9) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static void putLong(String key, long value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(key, value);
        if (Build.VERSION.SDK_INT < 9) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static void putString(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        if (Build.VERSION.SDK_INT < 9) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        if (Build.VERSION.SDK_INT < 9) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public static boolean contains2(String key) {
        return getPrefs().contains(key);
    }
}
