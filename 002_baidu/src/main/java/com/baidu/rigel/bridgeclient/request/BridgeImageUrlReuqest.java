/*
 * Asks the server for a download URL for the stored file named bcsname. It POSTs module,
 * controller and action fields with the token and site ids. The parser returns a BCSFileResponse
 * with retcode 200 and the URL only when the JSON status is "0". Otherwise it returns null.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.domain.BRSession;
import com.baidu.rigel.util.JudgmentUtil;
import com.baidu.rigel.volley.http.AbstractRequester;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.rigel.volley.http.HttpRequestData;
import com.baidu.rigel.volley.http.IParser;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeImageUrlReuqest extends AbstractRequester {

	private String bcsname;
	private String token;
	private BRSession session;

	public BridgeImageUrlReuqest(String token, String bcsname, BRSession session) {
		this.token = token;
		this.bcsname = bcsname;
		this.session = session;
	}

	@Override
	protected HttpRequestData createSendData() {
		String url = BridgeRequestData.WEBIM_URL + "im/?";
		BridgeRequestData bridgeRequestData = new BridgeRequestData(url);
		// Sends the parameters in the POST body; they are added with addPostParam below.
		bridgeRequestData.setGet(false);
		bridgeRequestData.setGzip(false);
		bridgeRequestData.setAppUrl(false);
		bridgeRequestData.setUrlEncode(false);
		bridgeRequestData.addPostParam("module", "im");
		bridgeRequestData.addPostParam("controller", "frontUrl");
		bridgeRequestData.addPostParam("action", "downloadUrl");
		bridgeRequestData.addPostParam("token", token);
		bridgeRequestData.addPostParam("file", this.bcsname);
		// Current time in milliseconds, sent as a decimal string.
		bridgeRequestData.addPostParam("t", System.currentTimeMillis() + "");
		bridgeRequestData.addPostParam("imuss", session.site.getBid());
		bridgeRequestData.addPostParam("siteid", session.site.getSiteId());
		bridgeRequestData.addPostParam("ucid", session.site.getUcid());
		bridgeRequestData.addPostParam("version", "1.5");
		bridgeRequestData.addPostParam("app_type",
				"na");
		return bridgeRequestData;
	}

	@Override
	protected IParser<BaseResponse> createParser() {
		return new ImageUrlParser();
	}

	public static class ImageUrlParser implements IParser<BaseResponse> {
		@Override
		public BaseResponse parse(String retData) {
			// Stays null when status is not "0", when the body is not JSON or when "status" is
			// missing.
			BaseResponse response = null;
			try {
				JSONObject jsonObject = new JSONObject(retData);
				String status = jsonObject.getString("status");
				if (JudgmentUtil.isNotEmpty(status) && "0".equals(status)) {
					response = new BCSFileResponse();
					// If "data" or "url" is missing, getString throws after this point. The caught
					// exception still returns this object with retcode 200 and a null url.
					response.setRetcode(200);
					String url = jsonObject.getJSONObject("data").getString(
							"url");
					((BCSFileResponse) response).setUrl(url);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
	}

	/**
	 * Carries the download URL found by ImageUrlParser.
	 */
	public static class BCSFileResponse extends BaseResponse {
		private String url;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

}
