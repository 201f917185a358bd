package com.baidu.rigel.bridgeclient.request;

import com.android.volley.DefaultRetryPolicy;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.rigel.domain.BRSession;
import com.baidu.rigel.util.AppLog;
import com.baidu.rigel.volley.http.AbstractRequester;
import com.baidu.rigel.volley.http.HttpRequestData;
import com.baidu.rigel.volley.http.IParser;

import org.json.JSONObject;

/** The display name of an agent (sub account). Answer: {"nickname":".."} */
public class BridgeCSNicknameRequest extends AbstractRequester {

	private BRSession session;
	private String subId;

	public BridgeCSNicknameRequest(BRSession session, String subId) {
		this.session = session;
		this.subId = subId;
	}

	@Override
	protected HttpRequestData createSendData() {
		String url = BridgeRequestData.WEBIM_URL + "csnickname";
		BridgeRequestData bd = new BridgeRequestData(url);
		bd.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 1f));
		bd.setAppUrl(true);
		bd.setGet(true);
		bd.setGzip(false);
		bd.addGetParam("subid", subId);
		bd.addGetParam("imuss", session.site.getBid());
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
					GetNicknameResponse response = new GetNicknameResponse();
					response.nickname = new JSONObject(json).getString("nickname");
					response.setRetcode(200);
					return response;
				} catch (Exception e) {
					AppLog.error("BridgeCSNicknameRequest", "parse " + json, e);
				}
				return null;
			}
		};
	}

	public static class GetNicknameResponse extends BaseResponse {
		private String nickname;

		public String getNickname() {
			return nickname;
		}
	}
}
