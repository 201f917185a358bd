/*
 * Sends an "initerror" stat beacon as a GET to stat.gif. It carries the bid, site id, ucid,
 * reason, a timestamp and the configured app name. The parser does not look at the reply and
 * always yields retcode 200.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.domain.BRSession;
import com.android.volley.DefaultRetryPolicy;
import com.baidu.rigel.volley.http.AbstractRequester;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.rigel.volley.http.HttpRequestData;
import com.baidu.rigel.volley.http.IParser;

public class BridgeInitErrorStatRequest extends AbstractRequester {
	/**
	 * Values a caller can pass as reason; this class sends whatever string it is given and does
	 * not check it against these.
	 */
	public final static String TYPE_WELCOME_FAIL = "1";
	public final static String TYPE_INIT_FAIL = "2";

	private String bid = "";
	private String siteId = "";
	private String reason;
	private String ucid = "";

	/**
	 * The ids are copied out of session.site here, so later changes to the session are not seen by
	 * this request.
	 */
	public BridgeInitErrorStatRequest(BRSession session, String reason) {
		this.bid = session.site.getBid();
		this.siteId = session.site.getSiteId();
		this.ucid = session.site.getUcid();
		this.reason = reason;
	}

	@Override
	protected HttpRequestData createSendData() {
		String url = BridgeRequestData.QIAO_V3_URL + "statlog/stat.gif";
		BridgeRequestData bridgeRequestData = new BridgeRequestData(url);
		bridgeRequestData.setAppUrl(true);
		bridgeRequestData.setGet(true);
		bridgeRequestData.setGzip(false);
		// Single attempt with a 2500 ms timeout; with zero retries the 0.5 backoff has no effect.
		bridgeRequestData.setRetryPolicy(new DefaultRetryPolicy(
				2500, 0,
				0.5F));
		bridgeRequestData.addGetParam("name", "initerror");
		bridgeRequestData.addGetParam("bid", this.bid);
		bridgeRequestData.addGetParam("siteid", this.siteId);
		bridgeRequestData.addGetParam("type", "na");
		bridgeRequestData.addGetParam("reason", reason);
		bridgeRequestData.addGetParam("version", "1.5");
		// Millisecond timestamp.
		bridgeRequestData.addGetParam("t", System.currentTimeMillis() + "");
		bridgeRequestData.addGetParam("ucid", this.ucid);
		bridgeRequestData.addGetParam("app", ChatConfig.getInstance().getAppname());
		return bridgeRequestData;
	}

	@Override
	protected IParser<BaseResponse> createParser() {
		return new InitErrorParser();
	}

	public static class InitErrorParser implements IParser<BaseResponse> {

		@Override
		public BaseResponse parse(String retData) {
			// Reports success for any reply, including an empty one.
			BaseResponse response = new BaseResponse(200);
			return response;
		}
	}

}
