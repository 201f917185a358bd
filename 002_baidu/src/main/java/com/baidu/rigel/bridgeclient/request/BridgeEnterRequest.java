/*
 * Builds the "enter" call to Enter.php and turns its JSONP reply into an EnterResponse. The
 * request is a GET that carries the site ids from the session, plus the device's language, screen
 * and time zone. The parser strips the callback wrapper and reads bid, from and auth. parserGroup
 * then fills the response's own map with one CSUser per agent, keyed by subid. Retcode is set to
 * 200 only when bid is non-empty or auth is "block". Any parse exception sets status 2.
 */
package com.baidu.rigel.bridgeclient.request;

import android.content.Context;

import com.baidu.rigel.domain.BRSession;
import com.baidu.rigel.domain.CSUser;
import com.baidu.rigel.util.AppLog;
import com.baidu.rigel.util.AppUtils;
import com.baidu.rigel.util.JudgmentUtil;
import com.android.volley.DefaultRetryPolicy;
import com.baidu.rigel.volley.http.AbstractRequester;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.rigel.volley.http.HttpRequestData;
import com.baidu.rigel.volley.http.IParser;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeEnterRequest extends AbstractRequester {

	public BridgeEnterRequest(BRSession session, Context context) {
		this.session = session;
		this.context = context;
	}

	private BRSession session;
	private Context context;

	@Override
	protected HttpRequestData createSendData() {
		String url = BridgeRequestData.WEBIM_URL + "Enter.php";
		AppLog.info("AbstractRequester", "BridgeEnterRequest->" + url);
		BridgeRequestData bridgeRequestData = new BridgeRequestData(url);
		// Volley's policy here is a 2500 ms timeout with zero retries, so a failed enter is not
		// resent by the queue; the 0.2 backoff never applies.
		bridgeRequestData.setRetryPolicy(new DefaultRetryPolicy(
				2500, 0,
				0.2F));
		bridgeRequestData.setGzip(false);
		bridgeRequestData.setUrlEncode(true);
		bridgeRequestData.addGetParam("callback", "BridgeRcv.handleEnter");
		bridgeRequestData.addGetParam("bid", this.session.site.getBid());
		bridgeRequestData.addGetParam("siteid", this.session.site.getSiteId());
		// imuss repeats the bid value, the same as the "bid" parameter above.
		bridgeRequestData.addGetParam("imuss", this.session.site.getBid());
		bridgeRequestData.addGetParam("iswebim", "1");
		bridgeRequestData.addGetParam("expand", this.session.expand);
		bridgeRequestData.addGetParam("app_id", this.session.appId);
		bridgeRequestData.addGetParam("ucid", this.session.site.getUcid());
		bridgeRequestData.addGetParam("app_type",
				"na");
		bridgeRequestData.addGetParam("vis_type", "2");
		bridgeRequestData.addGetParam("lang", AppUtils.systemLanguage(context));
		bridgeRequestData.addGetParam("rsl", AppUtils.systemPixel(context));
		bridgeRequestData.addGetParam("tz", AppUtils.systemTimeZone());
		bridgeRequestData.addGetParam("cbit", "24");
		bridgeRequestData.addGetParam("plt", "a");
		bridgeRequestData.addGetParam("version", "1.5");
		return bridgeRequestData;
	}

	@Override
	protected IParser<BaseResponse> createParser() {
		return new EnterResParser();
	}

	public class EnterResParser implements IParser<BaseResponse> {

		@Override
		public BaseResponse parse(String retData) {
			EnterResponse response = new EnterResponse();
			try {
				// JSONP reply: BridgeRcv.handleEnter({...});
				if (JudgmentUtil.isNotEmpty(retData)) {
					// Example: "BridgeRcv.handleEnter({\"bid\":\"x\"});" becomes
					// "({\"bid\":\"x\"});", and the substring below drops everything up to the
					// first "(".
					String s1 = retData.replace("BridgeRcv.handleEnter", "")
							.trim();
					// If there is no "(", indexOf gives -1 and substring(0) keeps the whole
					// string.
					int i = s1.indexOf("(");
					String s2 = s1.substring(i + 1, s1.length());
					int m = s2.length();
					// strip trailing characters back to the ';', then back to the ')'
					while (true) {
						int j = m - 1;
						if (s2.charAt(j) == ';') {
							s2 = s2.substring(0, s2.length() - 1);
							int k = s2.length();
							do {
								m = k - 1;
								if (s2.charAt(m) == ')') {
									String s3 = s2.substring(0,
											s2.length() - 1).trim();
									JSONObject jsonObject = new JSONObject(s3);
									String bid = jsonObject.optString("bid");
									String from = jsonObject.optString("from");
									String auth = jsonObject.optString("auth");
									// without a bid (and not blocked) the enter failed: retry
									if (!"".equals(bid) || "block".equals(auth)) {
										// When bid is empty and auth is not "block", retcode is
										// left unset here, but bid, from, auth and the groups are
										// still filled in.
										response.setRetcode(200);
									}
									response.setBid(bid);
									response.setFrom(from);
									response.setAuth(auth);
									JSONArray groupJray = jsonObject
											.optJSONArray("group");
									// Fills the map already held by the response, so nothing is
									// returned.
									parserGroup(groupJray, response);
									return response;
								}
								s2 = s2.substring(0, m);
								k = s2.length();
							} while (true);
						}
						s2 = s2.substring(0, j);
						m = s2.length();
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
				response.setStatus(2);
			} catch (Exception e) {
				e.printStackTrace();
				response.setStatus(2);
			}
			return response;
		}
	}

	/**
	 * 解析客服组以及组下面的员工
	 * @param groupJray
	 * @param response
	 */
	private void parserGroup(JSONArray groupJray, EnterResponse response) {
		if (null != groupJray) {
			// Entries are put straight into the response's own map rather than into a copy.
			HashMap<String, CSUser> userMap = response.getCsusers();
			for (int i = 0; i < groupJray.length(); i++) {
				JSONObject curObject = groupJray.optJSONObject(i);
				if (curObject != null) {
					JSONArray user = curObject.optJSONArray("user");
					if (user != null && user.length() != 0) {
						// This is overwritten for each group that has users, so it ends up holding
						// the user array of the last such group.
						response.setCsuserJson(user.toString());
						for (int j = 0; j < user.length(); j++) {
							JSONObject subObject = user.optJSONObject(j);
							if (subObject != null) {
								// optString gives "" for a missing key, so agents with no subid
								// all share the "" key.
								String subid = subObject.optString("subid");
								String groupid = subObject.optString("groupid");
								String subname = subObject.optString("subname");
								CSUser csUser = new CSUser(subid, groupid, subname);
								// A subid that appears in several groups keeps only the last
								// CSUser put.
								userMap.put(subid, csUser);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Result of the enter call; csusers starts empty and is filled in place by parserGroup.
	 */
	public class EnterResponse extends BaseResponse {
		private String csuserJson = "";
		private String auth;
		private String from;

		private String bid;

		private HashMap<String, CSUser> csusers = new HashMap<String, CSUser>();

		public String getFrom() {
			return from;
		}

		public void setFrom(String from) {
			this.from = from;
		}

		public String getBid() {
			return bid;
		}

		public void setBid(String bid) {
			this.bid = bid;
		}

		public String getCsuserJson() {
			return csuserJson;
		}

		public String getAuth() {
			return auth;
		}

		public void setAuth(String auth) {
			this.auth = auth;
		}

		public void setCsuserJson(String csuserJson) {
			this.csuserJson = csuserJson;
		}

		public HashMap<String, CSUser> getCsusers() {
			return csusers;
		}

		public void setCsusers(HashMap<String, CSUser> csusers) {
			this.csusers = csusers;
		}

	}

}
