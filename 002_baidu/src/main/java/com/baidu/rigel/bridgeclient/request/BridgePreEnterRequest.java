package com.baidu.rigel.bridgeclient.request;

import com.android.volley.DefaultRetryPolicy;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.rigel.domain.BRSession;
import com.baidu.rigel.util.AppLog;
import com.baidu.rigel.volley.http.AbstractRequester;
import com.baidu.rigel.volley.http.HttpRequestData;
import com.baidu.rigel.volley.http.IParser;

import org.json.JSONObject;

/**
 * Before entering: is an agent of the site online, and the site's agent account, leave-message page and robot flag
 * (kept in the session). Answer: {"status":1,"isOnline":1,"username":"..","messUrl":"..","robot":0,"expand":""}
 */
public class BridgePreEnterRequest extends AbstractRequester {

	private BRSession session;

	public BridgePreEnterRequest(BRSession session) {
		this.session = session;
	}

	@Override
	protected HttpRequestData createSendData() {
		String url = BridgeRequestData.WEBIM_URL + "preEnter";
		BridgeRequestData bd = new BridgeRequestData(url);
		// 2500 ms timeout and one retry at 5000 ms.
		bd.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 1f));
		bd.setAppUrl(true);
		bd.setGet(true);
		bd.setGzip(false);
		bd.addGetParam("siteid", session.site.getSiteId());
		bd.addGetParam("ucid", session.site.getUcid());
		bd.addGetParam("app_id", session.appId);
		bd.addGetParam("version", "1.5");
		bd.addGetParam("app_type", "na");
		return bd;
	}

	@Override
	protected IParser<BaseResponse> createParser() {
		return new IParser<BaseResponse>() {
			@Override
			public BaseResponse parse(String json) {
				// The response is created before the try, so a malformed answer still returns a
				// response, just without retcode 200.
				PreEnterResponse response = new PreEnterResponse();
				try {
					JSONObject obj = new JSONObject(json);
					response.setStatus(obj.optInt("status"));
					response.isOnline = obj.optInt("isOnline");
					// Keeps the current agent name when username is absent.
					session.site.setBridgeName(obj.optString("username", session.site.getBridgeName()));
					// Parsing writes into the shared session, and fields set before an exception
					// stay set.
					session.messUrl = obj.optString("messUrl");
					// The robot flag is true only for exactly 1; any other value or a missing
					// field counts as false.
					session.isRobot = obj.optInt("robot") == 1;
					session.expand = obj.optString("expand");
					response.setRetcode(200);
				} catch (Exception e) {
					AppLog.error("BridgePreEnterRequest", "parse " + json, e);
				}
				return response;
			}
		};
	}

	public static class PreEnterResponse extends BaseResponse {
		private int isOnline;

		public int getIsOnline() {
			return isOnline;
		}
	}
}
