/*
 * Callback for a named event raised with JSON arguments.
 */
package com.baidu.bridge.listener;

import org.json.JSONObject;

public interface WebEventListener {
	public void onEventRaised(String eventName,JSONObject args);
}
