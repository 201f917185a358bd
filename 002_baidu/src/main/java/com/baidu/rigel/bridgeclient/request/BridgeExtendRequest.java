/*
 * Sends a GET to Extend.php with the site ids, crmappid and cuid. The parser only logs the reply
 * and returns a bare BaseResponse, whatever the body contains.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.domain.BRSession;
import com.baidu.rigel.util.AppLog;
import com.baidu.rigel.util.StringUtil;
import com.android.volley.DefaultRetryPolicy;
import com.baidu.rigel.volley.http.AbstractRequester;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.rigel.volley.http.HttpRequestData;
import com.baidu.rigel.volley.http.IParser;

public class BridgeExtendRequest extends AbstractRequester {

	private String crmappid;
	private String cuid;
	private BRSession session;

	public BridgeExtendRequest(BRSession session, String crmappid, String cuid) {
		this.session = session;
		this.crmappid = crmappid;
		this.cuid = cuid;
	}

	@Override
	protected HttpRequestData createSendData() {
		String url = BridgeRequestData.WEBIM_URL + "Extend.php";
		BridgeRequestData bridgeRequestData = new BridgeRequestData(url);
		// Unlike the enter call, a timeout here is retried up to two times.
		bridgeRequestData.setRetryPolicy(new DefaultRetryPolicy(
				2500, 2,
				0.2F));
		bridgeRequestData.setGzip(false);
		// A fresh random 8-character value per request, so no two request URLs are the same.
		bridgeRequestData.addGetParam("_t", StringUtil.genRandomString8());
		bridgeRequestData.addGetParam("bid", session.site.getBid());
		bridgeRequestData.addGetParam("siteid", session.site.getSiteId());
		bridgeRequestData.addGetParam("ucid", session.site.getUcid());
		bridgeRequestData.addGetParam("imuss", session.site.getBid());
		bridgeRequestData.addGetParam("crmappid", crmappid);
		// A null cuid is sent as an empty string rather than being passed through.
		bridgeRequestData.addGetParam("cuid", cuid == null ? "" : cuid);
		bridgeRequestData.addGetParam("version", "1.5");
		bridgeRequestData.addGetParam("app_type",
				"na");
		return bridgeRequestData;
	}

	@Override
	protected IParser<BaseResponse> createParser() {
		return new ExtendParser();
	}

	public class ExtendParser implements IParser<BaseResponse> {

		@Override
		public BaseResponse parse(String retData) {
			AppLog.info("BridgeExtendRequest", "BridgeExtendRequest json:"
					+ retData);
			// Nothing from retData is read, so callers cannot tell a good reply from a bad one.
			BaseResponse response = new BaseResponse();
			return response;
		}
	}
}
