/*
 * Callback for an HTTP task, receiving the finished result entity and any progress text updates.
 */
package com.baidu.bridge.listener;

import com.baidu.bridge.entity.BaseEntity;

public interface BaseHttpObserverListener {

	public void taskComplete(BaseEntity result);
	
	public void setProcessText(String text);
}
