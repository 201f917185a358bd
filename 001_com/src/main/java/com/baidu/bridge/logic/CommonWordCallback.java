/*
 * Replaces the stored common words for result.siteid on a successful response. deleteCommonWords
 * runs first, then a single ServerRes row is inserted holding the whole result.data string, with
 * category 2, type 3, an empty key and the current time.
 */
package com.baidu.bridge.logic;

import com.baidu.bridge.database.ServerResDBUtil;
import com.baidu.bridge.entity.ServerRes;
import com.baidu.bridge.request.RequestListener;
import com.baidu.bridge.request.Response2;
import com.baidu.bridge.requests.GetCommonWordRequest.GetCommonWordResponse;

class CommonWordCallback implements RequestListener {
	final LoginLogic owner;

	CommonWordCallback(LoginLogic owner) {
		this.owner = owner;
	}

	@Override
	public void onRequestComplete(Response2 response) {
		if (response != null && response.isSuccess()) {
			GetCommonWordResponse result = (GetCommonWordResponse) response;
			ServerResDBUtil.getInstance().deleteCommonWords(result.siteid);
			ServerRes sr = new ServerRes();
			sr.catetory = 2;
			sr.timestamp = System.currentTimeMillis();
			sr.type = 3;
			sr.number = result.siteid;
			sr.key = "";
			sr.data = result.data;
			
			ServerResDBUtil.getInstance().insert(sr);
		}
	}
}
