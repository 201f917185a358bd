package com.baidu.bridge.msg.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads optional JSON fields with defaults: a missing key gives "", false or 0. A value that is
 * present but cannot be converted still throws JSONException.
 */
public class ParserUtil {
    public static String getProperty(JSONObject xmlBean, String key) throws JSONException {
        // Any value type is returned as text, so a number 5 comes back as "5".
        return xmlBean.has(key) ? xmlBean.get(key).toString() : "";
    }

    public static boolean getPropertyBoolean(JSONObject xmlBean, String key) throws JSONException {
        return xmlBean.has(key) ? xmlBean.getBoolean(key) : false;
    }

    public static long getPropertyLong(JSONObject xmlBean, String key) throws JSONException {
        return xmlBean.has(key) ? xmlBean.getLong(key) : 0;
    }

    public static int getPropertyInt(JSONObject xmlBean, String key) throws JSONException {
        return xmlBean.has(key) ? xmlBean.getInt(key) : 0;
    }
}
