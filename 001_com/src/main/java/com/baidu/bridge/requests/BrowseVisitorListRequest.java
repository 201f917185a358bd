/*
 * Requests the visitor list from the configured host with push_num fixed at 200 and hands the
 * reply to BrowseVisitorListParser. The result types that parser fills are declared here as nested
 * classes.
 */
package com.baidu.bridge.requests;

import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.User;
import com.baidu.bridge.request.AbstractRequester2;
import com.baidu.bridge.request.RequestData;
import com.baidu.bridge.request.ResponseParser;
import com.baidu.bridge.utils.ConfigWriter;

public class BrowseVisitorListRequest extends AbstractRequester2 {

	@Override
	protected ResponseParser createParser() {
		return new BrowseVisitorListParser();

	}

	@Override
	protected RequestData createSendData() {

		// CLIENTTYPE=4

		RequestData request = new RequestData();

		User user = UserManager.getInstance().getUser();

		String ip = ConfigWriter.getInstance().getHost();
		String port = ConfigWriter.getInstance().getPort() + "";

		String url = "http://" + ip + ":" + port + "/v3/?"
				+ "module=default&controller=visitor" + "&action=data"
				+ "&push_num=200";
		request.setUrl(url);
		request.setCacheEnabled(true);
		request.setAllowCache(true);

		// The session cookie and the CLIENTTYPE header are sent only for a logged-in user; without
		// one, the request carries neither.
		if (user != null) {
			request.setCookie("SESSIONID=" + user.getSessionId());
			request.addHeader("CLIENTTYPE", "CLIENTTYPE=4");

		}

		return request;
	}


	public static class BrowseVisitorData {

		public String bid;
		public int chatingStatus;
		public long enterTime;
		public int inviteStatus;
		public String ipProv;
		public int siteid;
		public int subId;
		public String fromWord;
		public String url;
		public int timeBeforeInviteAgain;
		public int viewPages;
		public int visType;

	}

	/**
	 * countAll comes from visitor_count while info gets one entry per element of the reply's info
	 * array, so countAll and info.length can differ.
	 */
	public static class BrowseVisitorListData {

		public int num;
		public BrowseVisitorListRequest.BrowseVisitorData[] info;
		public int countAll;
	}

	public static class BrowseVisitorListResponse extends
			com.baidu.bridge.request.Response2 {

		public BrowseVisitorListRequest.BrowseVisitorListData data;
		public int status;
	}
}
