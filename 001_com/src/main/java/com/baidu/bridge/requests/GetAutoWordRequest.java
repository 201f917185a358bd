/*
 * Fetches the automatic reply settings for one site id from the mobile reply controller and maps
 * the reply onto GetAutoWordResponse.Data. For a logged-in user it adds a cookie carrying the
 * session id, the version type and a version number.
 */
package com.baidu.bridge.requests;

import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.User;
import com.baidu.bridge.request.AbstractRequester2;
import com.baidu.bridge.request.JsonParser;
import com.baidu.bridge.request.RequestData;
import com.baidu.bridge.request.ResponseParser;
import com.baidu.bridge.utils.ConfigWriter;
import com.baidu.bridge.utils.MobileUtil2;

public class GetAutoWordRequest extends AbstractRequester2 {

	String siteid;

	public GetAutoWordRequest(String siteids) {
		siteid = siteids;
	}

	@Override
	protected ResponseParser createParser() {
		return new JsonParser(GetAutoWordRequest.GetAutoWordResponse.class);

	}

	@Override
	protected RequestData createSendData() {

		RequestData request = new RequestData();
		// String.format gets the fully concatenated URL and no arguments, so any % sequence in the
		// host, port or siteid is read as a format specifier.
		String url = String.format("http://"

		+ ConfigWriter.getInstance().getHost() + ":"
				+ ConfigWriter.getInstance().getPort()
				+ "/?module=mobile&controller=reply"
				+ "&action=getAutoReply&siteid=" + siteid);

		request.setUrl(url);

		request.setCacheEnabled(true);
		request.setAllowCache(true);

		User user = UserManager.getInstance().getUser();

		if (user != null) {
			String sessionIdString = user.sessionId;
			String versionType = "VERSIONTYPE=" + user.versionType;

			String versionNumberHeader = null;

			// user.versionType must be non-null here. Only type "2" reports the real app version
			// with commas for dots; any other type sends VERSION=2,0,0,0. Example: session s1,
			// type 2 and version 3.1.0 give SESSIONID=s1;VERSIONTYPE=2; VERSION=3,1,0.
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


	public static class GetAutoWordResponse extends
			com.baidu.bridge.request.Response2 {

		public GetAutoWordRequest.GetAutoWordResponse.Data data;

		public static class Data {

			public int siteid;

			public Data(
					GetAutoWordRequest.GetAutoWordResponse outerInstance) {
				outerinstance = outerInstance;

				handleWelcome = null;
				welcomeMsg = null;
			}

			public String handleWelcome;

			public String welcomeMsg;

			final GetAutoWordRequest.GetAutoWordResponse outerinstance;

		}
	}
}
