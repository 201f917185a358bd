package com.baidu.rigel.util;

import android.content.SharedPreferences;

import com.baidu.rigel.bridgeclient.ChatConfig;

public class PreferencesUtil {
    /**
     * Every call reopens the "bridge_client" file in private mode through ChatConfig's context, so
     * that context must be set before any read or write.
     */
    private static SharedPreferences prefs() {
        return ChatConfig.getInstance().getContext().getSharedPreferences("bridge_client", 0);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        // commit() writes synchronously and blocks the caller until the file is saved.
        prefs().edit().putString(key, value).commit();
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public static long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).commit();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).commit();
    }
}
