package com.baidu.bridge.requests;

import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.User;
import com.baidu.bridge.request.AbstractRequester2;
import com.baidu.bridge.request.JsonParser;
import com.baidu.bridge.request.RequestData;
import com.baidu.bridge.request.ResponseParser;
import com.baidu.bridge.utils.ConfigWriter;

/**
 * Talk authorization query. It is sent with or without a logged-in user.
 */
public class GetTalkAuthRequest extends AbstractRequester2 {

	@Override
	protected ResponseParser createParser() {
		return new JsonParser(GetTalkAuthRequest.GetTalkAuthResponse.class);
	}

	@Override
	protected RequestData createSendData() {

		RequestData request = new RequestData();

		String ip = ConfigWriter.getInstance().getHost();
		String port = ConfigWriter.getInstance().getPort() + "";

		String url = "http://" + ip + ":" + port + "/v3/?"
				+ "module=default&controller=visitor" + "&action=talkAuth";
		request.setUrl(url);
		request.setCacheEnabled(true);
		request.setAllowCache(false);

		User user = UserManager.getInstance().getUser();

		// With no user, the request goes out without a session cookie instead of failing.
		if (user != null) {
			request.setCookie("SESSIONID=" + user.getSessionId());
		}

		return request;
	}

	public static class GetTalkAuthResponse extends
			com.baidu.bridge.request.Response2 {

		/**
		 * Read from the reply's data object. beginTalk and inviteTalk come as ints.
		 */
		public GetTalkAuthRequest.GetTalkAuthResponse.Data data;

		public static class Data {
			public int beginTalk;
			public int inviteTalk;
		}
	}
}
