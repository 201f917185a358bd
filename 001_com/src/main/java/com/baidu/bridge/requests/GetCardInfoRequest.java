/*
 * Asks for visitor card records for one or more visitors and maps the reply onto an array of
 * GetCardInfoResponse.Data. The request sends bid and siteid as comma-separated parameters along
 * with a versioned session cookie. The list constructor joins the opposite uid of every
 * conversation. It takes site ids from the logged-in user, or from every site id stored in
 * VisitorDBUtil when no user is logged in.
 */
package com.baidu.bridge.requests;

import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.database.VisitorDBUtil;
import com.baidu.bridge.entity.Conversation;
import com.baidu.bridge.entity.User;
import com.baidu.bridge.request.AbstractRequester2;
import com.baidu.bridge.request.JsonParser;
import com.baidu.bridge.request.RequestData;
import com.baidu.bridge.request.ResponseParser;
import com.baidu.bridge.utils.ConfigWriter;
import com.baidu.bridge.utils.MobileUtil2;

import java.util.List;

public class GetCardInfoRequest extends AbstractRequester2 {

	public GetCardInfoRequest(String bid,String siteid) {
		this.bid = bid;
		this.siteid = siteid;
	}

	/**
	 * The raw List is treated as a List of Conversation; an element of any other type throws
	 * ClassCastException in the loop.
	 */
	public GetCardInfoRequest(List conversations) {

		bid = "";

		List<Conversation> list = conversations;

		siteid = "";

		for (Conversation conversation : list) {
			// Joining tests whether bid is still empty, so after an empty first uid the next one
			// is added without a leading comma. Example: uids 7, 9 and 12 give "7,9,12"; an empty
			// list leaves bid as "".
			if (bid.equals("")) {
				bid = bid + conversation.getOppositeUid();
			} else {
				bid = bid + "," + conversation.getOppositeUid();
			}

		}

		User user = UserManager.getInstance().getUser();

		if (user != null) {
			siteid = user.siteids;

		} else {
			// Example: stored site ids 101 and 205 give siteid "101,205"; no stored ids leaves it
			// empty.
			List<String> siteids = VisitorDBUtil.getInstance().getSiteIds();

			for (String string : siteids) {

				if (siteid.equals("")) {
					siteid = siteid + string;
				} else {
					siteid = siteid + "," + string;
				}

			}

		}

	}

	String siteid;
	String bid = "";

	@Override
	protected ResponseParser createParser() {
		return new JsonParser(GetCardInfoRequest.GetCardInfoResponse.class);

	}

	@Override
	protected RequestData createSendData() {

		RequestData request = new RequestData();
		String url = String.format("http://"

		+ ConfigWriter.getInstance().getHost() + ":"
				+ ConfigWriter.getInstance().getPort()
				+ "/?module=default&controller=visitor&action=cardInfo");

		request.setUrl(url);
		request.setCacheEnabled(true);
		request.setAllowCache(false);

		User user = UserManager.getInstance().getUser();

		if (user != null) {
			String sessionIdString = user.sessionId;
			String versionType = "VERSIONTYPE=" + user.versionType;

			String versionNumberHeader = null;

			// The cookie follows the same rule as the other reply requests: type "2" sends the
			// cached version name with commas for dots, and any other type sends 2,0,0,0.
			// versionType must be non-null.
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

		// With the two-argument constructor, bid and siteid are sent exactly as passed, so they
		// may hold one id or an already joined list.
		request.addParam("bid", bid);

		request.addParam("siteid", siteid);

		return request;

	}


	public static class GetCardInfoResponse extends
			com.baidu.bridge.request.Response2 {
		public GetCardInfoRequest.GetCardInfoResponse.Data[] data;

		public static class Data {
			public String id;

			public Data(
					GetCardInfoRequest.GetCardInfoResponse outerInstance) {
				outerinstance = outerInstance;
			}

			public String adddate;
			public String addtime;
			public String mainid;
			public String subid;
			public String bid;
			public String siteid;
			public String name;
			public String gender;
			public String age;
			public String level;
			public String comments;
			public String customized;
			public String result;
			public String email;
			public String weixin;
			public String modtime;
			public String deltag;
			public String oldbid;
			public String qq;
			public String telephone;
			public String usermask;
			public String visitortype;
			final GetCardInfoRequest.GetCardInfoResponse outerinstance;
		}
	}
}
