package com.baidu.rigel.bridgeclient.request;

import com.android.volley.DefaultRetryPolicy;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.rigel.bridgeclient.ChatConfig;
import com.baidu.rigel.domain.BRSession;
import com.baidu.rigel.volley.http.AbstractRequester;
import com.baidu.rigel.volley.http.HttpRequestData;
import com.baidu.rigel.volley.http.IParser;

/** Stat: the chat had to reconnect (kicked or pick error). */
public class BridgeReconnectStatRequest extends AbstractRequester {

	private BRSession session;

	public BridgeReconnectStatRequest(BRSession session) {
		this.session = session;
	}

	@Override
	protected HttpRequestData createSendData() {
		String url = BridgeRequestData.QIAO_V3_URL + "statlog/stat.gif";
		BridgeRequestData bridgeRequestData = new BridgeRequestData(url);
		bridgeRequestData.setAppUrl(true);
		bridgeRequestData.setGet(true);
		bridgeRequestData.setGzip(false);
		// 2500 ms timeout and no retry, so the 0.5 multiplier never applies; a lost stat is not
		// resent.
		bridgeRequestData.setRetryPolicy(new DefaultRetryPolicy(2500, 0, 0.5F));
		bridgeRequestData.addGetParam("name", "reconnect");
		bridgeRequestData.addGetParam("bid", this.session.site.getBid());
		bridgeRequestData.addGetParam("siteid", this.session.site.getSiteId());
		bridgeRequestData.addGetParam("type", "na");
		bridgeRequestData.addGetParam("version", "1.5");
		// The current millisecond time makes each GET URL distinct.
		bridgeRequestData.addGetParam("t", System.currentTimeMillis() + "");
		bridgeRequestData.addGetParam("ucid", this.session.site.getUcid());
		bridgeRequestData.addGetParam("app", ChatConfig.getInstance().getAppname());
		return bridgeRequestData;
	}

	@Override
	protected IParser<BaseResponse> createParser() {
		// The answer is read with the init stat request's parser.
		return new BridgeInitStatRequest.InitStatParser();
	}
}
