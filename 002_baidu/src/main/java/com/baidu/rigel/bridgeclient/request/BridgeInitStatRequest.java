/*
 * Sends a "connected" stat beacon as a GET to stat.gif. It carries the bid, site id, ucid, a
 * timestamp and the configured app name. The parser logs the reply and always returns retcode 200.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.domain.BRSession;
import com.baidu.rigel.util.AppLog;
import com.android.volley.DefaultRetryPolicy;
import com.baidu.rigel.volley.http.AbstractRequester;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.rigel.volley.http.HttpRequestData;
import com.baidu.rigel.volley.http.IParser;

public class BridgeInitStatRequest extends AbstractRequester {

	private BRSession session;

	public BridgeInitStatRequest(BRSession session) {
		this.session = session;
	}

	@Override
	protected HttpRequestData createSendData() {
		// Same endpoint as the init-error beacon; the two calls differ only by the "name" value
		// and the reason field.
		String url = BridgeRequestData.QIAO_V3_URL + "statlog/stat.gif";
		BridgeRequestData bridgeRequestData = new BridgeRequestData(url);
		bridgeRequestData.setAppUrl(true);
		bridgeRequestData.setGet(true);
		bridgeRequestData.setGzip(false);
		// One attempt with a 2500 ms timeout and no retries.
		bridgeRequestData.setRetryPolicy(new DefaultRetryPolicy(
				2500, 0,
				0.5F));
		bridgeRequestData.addGetParam("name", "connected");
		bridgeRequestData.addGetParam("bid", this.session.site.getBid());
		bridgeRequestData.addGetParam("siteid", this.session.site.getSiteId());
		bridgeRequestData.addGetParam("type", "na");
		bridgeRequestData.addGetParam("version", "1.5");
		// Millisecond timestamp.
		bridgeRequestData.addGetParam("t", System.currentTimeMillis() + "");
		bridgeRequestData.addGetParam("ucid", this.session.site.getUcid());
		bridgeRequestData.addGetParam("app", ChatConfig.getInstance().getAppname());

		// Logs the base URL only; the GET parameters are not part of this string.
		AppLog.info("wtf", "BridgeInitStatRequest " + url);
		return bridgeRequestData;

	}

	@Override
	protected IParser<BaseResponse> createParser() {
		return new InitStatParser();
	}

	public static class InitStatParser implements IParser<BaseResponse> {
		@Override
		public BaseResponse parse(String retData) {
			AppLog.info("wtf", "BridgeInitStatRequest json " + retData);
			// Success is reported for any reply, since the body is only logged.
			BaseResponse response = new BaseResponse(200);
			return response;
		}
	}

}
