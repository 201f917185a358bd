/*
 * Header-only request for any msgType, action and version. It adds only the current user's uid and
 * sends an empty body.
 */
package com.baidu.bridge.msg.request;

import com.baidu.bridge.data.UserManager;

public class GenericRequest extends BaseRequest {
	
	public GenericRequest(String msgType, String action, String version) {
		super(msgType, action, version);
		
		addHeader("uid",String.valueOf(UserManager.getInstance().getImid()));
	}

	@Override
	protected String buildBody() {
		return "";
	}

}
