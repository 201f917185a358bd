/*
 * Uploads locally stored log text as a "log"/"LocalLog" request. The headers give uid and
 * client_type 3. The body is read from LocalLogStore each time the packet is built.
 */
package com.baidu.bridge.msg.request;

import com.baidu.bridge.client.log.LocalLogStore;
import com.baidu.bridge.data.UserManager;

public class LocalLogRequest extends BaseRequest {
	
	public LocalLogRequest() {
		super("log", "LocalLog", "1.1");
		
		addHeader("uid",String.valueOf(UserManager.getInstance().getImid()));
		addHeader("client_type", "3");
	}
	
	@Override
	protected String buildBody() {
		return LocalLogStore.getInstance().readLog();
	}
}
