/*
 * Logout request with no added headers and an empty body. It uses the logout send flag instead of
 * the default login flag.
 */
package com.baidu.bridge.msg.request;

import com.baidu.bridge.protocol.SendFlag;

public class LogoutRequest extends BaseRequest {
	
	public LogoutRequest() {
		super("login", "logout", "1.0");
		
		setSendFlag(SendFlag.CT_SEND_FLAG_LOGOUT);
	}

	@Override
	protected String buildBody() {
		return "";
	}
}
