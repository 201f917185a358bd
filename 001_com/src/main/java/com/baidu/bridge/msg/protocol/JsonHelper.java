/*
 * Reads fields from an org.json object, giving an empty string or zero when the key is absent
 * instead of throwing.
 */
package com.baidu.bridge.msg.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {
  public static String getString(JSONObject jo, String key) throws JSONException {
    return jo.has(key) ? jo.get(key).toString() : "";
  }

  public static int getInt(JSONObject jo, String key) throws JSONException {
    return jo.has(key) ? jo.getInt(key) : 0;
  }
}
