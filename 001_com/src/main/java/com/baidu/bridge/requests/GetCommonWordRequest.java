/*
 * Requests the common reply words for one site id from the mobile reply controller, with the same
 * versioned session cookie as the automatic-reply request. The reply goes to AutoReplayParser,
 * which fills the nested GetCommonWordResponse: siteid as a number and data as the reply's data
 * object kept as JSON text.
 */
package com.baidu.bridge.requests;

import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.User;
import com.baidu.bridge.request.AbstractRequester2;
import com.baidu.bridge.request.RequestData;
import com.baidu.bridge.request.ResponseParser;
import com.baidu.bridge.utils.ConfigWriter;
import com.baidu.bridge.utils.MobileUtil2;

public class GetCommonWordRequest extends AbstractRequester2 {

	String siteid;

	public GetCommonWordRequest(String siteids) {
		siteid = siteids;
	}

	@Override
	protected ResponseParser createParser() {
		return new AutoReplayParser();

	}

	@Override
	protected RequestData createSendData() {

		RequestData request = new RequestData();
		String url = String.format("http://"

		+ ConfigWriter.getInstance().getHost() + ":"
				+ ConfigWriter.getInstance().getPort()
				+ "/?module=mobile&controller=reply"
				+ "&action=getReply&siteid=" + siteid);

		request.setUrl(url);

		request.setCacheEnabled(true);
		request.setAllowCache(true);

		User user = UserManager.getInstance().getUser();

		if (user != null) {
			String sessionIdString = user.sessionId;
			String versionType = "VERSIONTYPE=" + user.versionType;

			String versionNumberHeader = null;

			// versionType must be non-null for a logged-in user. Only "2" sends the real version
			// name, so 3.1.0 becomes VERSION=3,1,0; other types send VERSION=2,0,0,0.
			if (user.versionType.equals("2")) {

				versionNumberHeader = "VERSION="
						+ MobileUtil2.getCachedVersionName().replace(".", ",");

			} else {
				versionNumberHeader = "VERSION=2,0,0,0";
			}

			String cookie = "SESSIONID=" + sessionIdString + ";" + versionType
					+ "; " + versionNumberHeader;

			request.setCookie(cookie);

		}

		return request;

	}


	public static class GetCommonWordResponse extends
			com.baidu.bridge.request.Response2 {
		public int siteid;

		public String data;
	}
}
