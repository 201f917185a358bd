/*
 * Sends the visitor's text as it is being typed, POSTed to scenemsg. The text goes inside an XML
 * msg body addressed to the site's bridge name, with the session id and seq. The parser reads the
 * JSON that follows any prefix and returns a response with retcode 200 only when status is 0.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.domain.BRSession;
import com.baidu.rigel.util.StringUtil;
import com.android.volley.DefaultRetryPolicy;
import com.baidu.rigel.volley.http.AbstractRequester;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.rigel.volley.http.HttpRequestData;
import com.baidu.rigel.volley.http.IParser;

import org.json.JSONException;
import org.json.JSONObject;

public class BridgeInputingRequest extends AbstractRequester {

	private String content;
	private BRSession session;

	public BridgeInputingRequest(BRSession session,
			CharSequence charSequence) {
		this.session = session;
		// Escaping is done once, at construction, because the text is placed inside the quoted c
		// attribute of the body. charSequence must not be null.
		this.content = StringUtil.htmlEscape(charSequence.toString());
	}

	@Override
	protected HttpRequestData createSendData() {
		String url = BridgeRequestData.WEBIM_URL + "scenemsg/?";
		BridgeRequestData bridgeRequestData = new BridgeRequestData(url);
		bridgeRequestData.setRetryPolicy(new DefaultRetryPolicy(
				2500, 0,
				0.2F));
		bridgeRequestData.setAppUrl(true);
		bridgeRequestData.setGet(false);
		bridgeRequestData.setGzip(false);
		bridgeRequestData.addPostParam("imuss", this.session.site.getBid());
		bridgeRequestData.addPostParam("session", this.session.sessionId);
		bridgeRequestData.addPostParam("to", this.session.site.getBridgeName());
		// Example: the text "hi" gives <msg><font n="宋体" s="9" c="0" b="0" i="0" ul="0"/><text
		// c="hi"/></msg>, with the font attributes always fixed.
		bridgeRequestData.addPostParam("body",
				"<msg><font n=\"宋体\" s=\"9\" c=\"0\" b=\"0\" i=\"0\" ul=\"0\"/><text c=\""
						+ content + "\"/></msg>");
		bridgeRequestData.addPostParam("seq", this.session.seq + "");
		bridgeRequestData.addPostParam("_t", StringUtil.genRandomString8());
		bridgeRequestData.addPostParam("ucid", this.session.site.getUcid());
		bridgeRequestData.addPostParam("siteid", this.session.site.getSiteId());
		bridgeRequestData.addPostParam("version", "1.5");
		bridgeRequestData.addPostParam("app_type",
				"na");
		return bridgeRequestData;
	}

	@Override
	protected IParser<BaseResponse> createParser() {
		return new InputingParser();
	}

	public static class InputingParser implements IParser<BaseResponse> {
		@Override
		public BaseResponse parse(String retData) {
			// Stays null for a non-zero status or any parse failure.
			BaseResponse response = null;
			try {
				// Skips any wrapper text before the first '{'. With no '{', indexOf gives -1,
				// substring throws, and the method returns null.
				int firstLeft = retData.indexOf("{");
				retData = retData.substring(firstLeft);
				JSONObject jsonObject = new JSONObject(retData);
				// optInt yields 0 when "status" is missing, so a JSON object without it counts as
				// success.
				int status = jsonObject.optInt("status");
				if (status == 0) {
					response = new BaseResponse();
					response.setRetcode(200);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
	}

}
