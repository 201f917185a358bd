/*
 * Builds a request for one visitor's detail record on one site, sent to the configured host and
 * port, and maps the JSON reply onto BrowseVisitorDetailResponse through JsonParser. The bid and
 * site id given to the constructor go straight into the query string. The session cookie is
 * attached only when a user is logged in.
 */
package com.baidu.bridge.requests;

import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.User;
import com.baidu.bridge.request.AbstractRequester2;
import com.baidu.bridge.request.JsonParser;
import com.baidu.bridge.request.RequestData;
import com.baidu.bridge.request.ResponseParser;
import com.baidu.bridge.utils.ConfigWriter;

public class BrowseVisitorDetailRequest extends AbstractRequester2 {

	private String bid;
	private String siteid;

	public BrowseVisitorDetailRequest(String bid2, String siteids2) {
		bid = bid2;
		siteid = siteids2;
	}

	@Override
	protected ResponseParser createParser() {

		return new JsonParser(BrowseVisitorDetailRequest.BrowseVisitorDetailResponse.class);
	}

	@Override
	protected RequestData createSendData() {

		RequestData request = new RequestData();

		String ip = ConfigWriter.getInstance().getHost();
		String port = ConfigWriter.getInstance().getPort() + "";

		String url = "http://" + ip + ":" + port + "/v3/?"
				+ "module=default&controller=visitor" + "&action=getInfo"
				+ "&siteid=" + siteid + "&bid=" + bid;

		request.setUrl(url);
		request.setCacheEnabled(true);
		request.setAllowCache(true);

		User user = UserManager.getInstance().getUser();

		// With no logged-in user the request goes out without a SESSIONID cookie.
		if (user != null) {

			request.setCookie("SESSIONID=" + user.getSessionId());

		}

		return request;

	}


	/**
	 * Element type of BrowseVisitorDetailResponse.data; each row holds an id with a label and
	 * value.
	 */
	public static class BrowseVisitorDetailData {
		public String id;
		public String label;
		public String value;
	}

	public static class BrowseVisitorDetailResponse extends
			com.baidu.bridge.request.Response2 {

		public BrowseVisitorDetailRequest.BrowseVisitorDetailData[] data;
		public int status;
	}
}
