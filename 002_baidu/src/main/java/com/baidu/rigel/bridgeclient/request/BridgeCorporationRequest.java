package com.baidu.rigel.bridgeclient.request;

import com.android.volley.DefaultRetryPolicy;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.rigel.domain.BRSession;
import com.baidu.rigel.util.AppLog;
import com.baidu.rigel.volley.http.AbstractRequester;
import com.baidu.rigel.volley.http.HttpRequestData;
import com.baidu.rigel.volley.http.IParser;

import org.json.JSONObject;

/** The company name and phone for the chat title. Answer: {"name":"..","tel":".."} */
public class BridgeCorporationRequest extends AbstractRequester {

	private BRSession session;

	public BridgeCorporationRequest(BRSession session) {
		this.session = session;
	}

	@Override
	protected HttpRequestData createSendData() {
		String url = BridgeRequestData.WEBIM_URL + "corporation";
		BridgeRequestData bd = new BridgeRequestData(url);
		// 2500 ms timeout and one retry, which waits 2500 + 2500 × 1 = 5000 ms.
		bd.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 1f));
		bd.setAppUrl(true);
		bd.setGet(true);
		bd.setGzip(false);
		bd.addGetParam("siteid", session.site.getSiteId());
		bd.addGetParam("ucid", session.site.getUcid());
		bd.addGetParam("version", "1.5");
		bd.addGetParam("app_type", "na");
		return bd;
	}

	@Override
	protected IParser<BaseResponse> createParser() {
		return new IParser<BaseResponse>() {
			@Override
			public BaseResponse parse(String json) {
				try {
					JSONObject obj = new JSONObject(json);
					GetCorporationResponse response = new GetCorporationResponse();
					// optString gives "" for a missing field, so the getters never return null
					// after a successful parse.
					response.name = obj.optString("name");
					response.tel = obj.optString("tel");
					response.setRetcode(200);
					return response;
				} catch (Exception e) {
					AppLog.error("BridgeCorporationRequest", "parse " + json, e);
				}
				// Malformed JSON gives null, not a response without retcode 200.
				return null;
			}
		};
	}

	public static class GetCorporationResponse extends BaseResponse {
		private String name;
		private String tel;

		public String getName() {
			return name;
		}

		public String getTel() {
			return tel;
		}
	}
}
