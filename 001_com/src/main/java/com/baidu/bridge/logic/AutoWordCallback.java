/*
 * Saves the welcome auto-reply settings from a successful auto-word response. Stored resources for
 * the response's siteid are deleted first. Then, for each of handleWelcome and welcomeMsg that is
 * non-null, one ServerRes row is inserted under its own key, with category 1, type 2 and the
 * current time.
 */
package com.baidu.bridge.logic;

import com.baidu.bridge.database.ServerResDBUtil;
import com.baidu.bridge.entity.ServerRes;
import com.baidu.bridge.request.RequestListener;
import com.baidu.bridge.request.Response2;
import com.baidu.bridge.requests.GetAutoWordRequest.GetAutoWordResponse;

class AutoWordCallback implements RequestListener {
	final LoginLogic owner;

	AutoWordCallback(LoginLogic owner) {
		this.owner = owner;
	}

	@Override
	public void onRequestComplete(Response2 response) {
		if (response != null && response.isSuccess()) {
			GetAutoWordResponse result = (GetAutoWordResponse) response;
			int siteid = result.data.siteid;
			// deleteByNumber runs before the null checks, so it takes effect even when neither
			// field is present.
			ServerResDBUtil.getInstance().deleteByNumber(siteid);
			if (result.data.handleWelcome != null) {
				String data = result.data.handleWelcome;
				ServerRes sr = new ServerRes();
				sr.catetory = 1;
				sr.timestamp = System.currentTimeMillis();
				sr.type = 2;
				sr.number = siteid;
				sr.key = "chat.autoreply.welcome.enable";
				sr.data = data;

				ServerResDBUtil.getInstance().insert(sr);
			}
			if (result.data.welcomeMsg != null) {
				String data = result.data.welcomeMsg;
				ServerRes sr = new ServerRes();
				sr.catetory = 1;
				sr.timestamp = System.currentTimeMillis();
				sr.type = 2;
				sr.number = siteid;
				sr.key = "chat.autoreply.welcome";
				sr.data = data;

				ServerResDBUtil.getInstance().insert(sr);
			}
		}
	}
}
