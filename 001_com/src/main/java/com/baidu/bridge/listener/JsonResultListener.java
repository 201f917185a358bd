/*
 * Callback that receives a URL together with a JSONObject result.
 */
package com.baidu.bridge.listener;

import org.json.JSONObject;

public interface JsonResultListener {
    public void onResult (String url, JSONObject result);
}
