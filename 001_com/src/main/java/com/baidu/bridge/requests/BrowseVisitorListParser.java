/*
 * Parses the visitor-list reply into a BrowseVisitorListRequest.BrowseVisitorListResponse holding
 * the top-level status, the visitor count and one BrowseVisitorData for each entry of data.info.
 * While parsing, it also records each visitor that has a non-empty cardName in VisitorManager
 * under its bid. Retcode 200 is set only when a data object is present and every entry parses.
 * Otherwise the error is logged and the plain Response2 with retcode -3 is returned.
 */
package com.baidu.bridge.requests;

import android.text.TextUtils;

import com.baidu.bridge.logic.VisitorManager;
import com.baidu.bridge.request.Response2;
import com.baidu.bridge.request.ResponseParser;
import com.baidu.bridge.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrowseVisitorListParser implements ResponseParser {

	String tag = "GetStaticsDataParser";

	@Override
	public Response2 parse(String response, int serverStatusCode) {
		Logger.debug(tag, response);
		Response2 res = new Response2();

		// Stays -3 unless the response has been parsed.
		res.setRetcode(-3);
		try {

			if (!TextUtils.isEmpty(response)) {
				JSONObject jsonobj = new JSONObject(response);

				if (jsonobj != null) {

					BrowseVisitorListRequest.BrowseVisitorListResponse staticsData = new BrowseVisitorListRequest.BrowseVisitorListResponse();

					// status is read as a string and then parsed, so a non-numeric status stops
					// the whole parse.
					staticsData.status = Integer.parseInt(jsonobj
							.getString("status"));

					staticsData.data = new BrowseVisitorListRequest.BrowseVisitorListData();

					// optJSONObject gives null for a missing data key, which leads to the -3
					// result even though status was read.
					JSONObject data = jsonobj.optJSONObject("data");

					if (data != null) {
						staticsData.data.countAll = data.getInt("visitor_count");

						JSONArray info = data.getJSONArray("info");

						staticsData.data.info = new BrowseVisitorListRequest.BrowseVisitorData[info
								.length()];

						for (int i = 0; i < info.length(); i++) {
							JSONObject jsobj = info.getJSONObject(i);

							staticsData.data.info[i] = new BrowseVisitorListRequest.BrowseVisitorData();

							String bid = jsobj.getString("bid");

							staticsData.data.info[i].bid = bid;

							staticsData.data.info[i].chatingStatus = jsobj
									.getInt("chating_status");
							staticsData.data.info[i].enterTime = jsobj
									.getLong("enter_time");
							staticsData.data.info[i].inviteStatus = jsobj
									.getInt("invite_status");
							staticsData.data.info[i].ipProv = jsobj
									.getString("ip_prov");
							staticsData.data.info[i].siteid = jsobj
									.getInt("siteid");
							staticsData.data.info[i].subId = jsobj
									.getInt("sub_id");
							staticsData.data.info[i].url = jsobj
									.getString("in_url");
							staticsData.data.info[i].fromWord = jsobj
									.getString("from_word");
							staticsData.data.info[i].timeBeforeInviteAgain = jsobj
									.getInt("time_before_invite_again");

							// Unlike the other numeric fields, view_pages may be missing or
							// malformed: the failure is logged, viewPages keeps 0 and the loop
							// goes on.
							try {
								staticsData.data.info[i].viewPages = jsobj
										.getInt("view_pages");
							} catch (Exception e) {
								Logger.errorWithException(tag,
										"exception while parsing json string",
										e);

							}

							staticsData.data.info[i].visType = jsobj
									.getInt("vis_type");

							String name = jsobj.optString("cardName");

							if (!TextUtils.isEmpty(name)) {

								// Names are stored as each entry is read, so names from earlier
								// entries stay in VisitorManager even if a later entry makes the
								// parse fail.
								VisitorManager.getInstance().putAttribute(
										bid, name);

							}

						}

						res = staticsData;
						res.setRetcode(200);

					}

				}

			}

		} catch (Exception e) {
			Logger.errorWithException(tag,
					"exception while parsing json string", e);

		}

		return res;

	}

}
