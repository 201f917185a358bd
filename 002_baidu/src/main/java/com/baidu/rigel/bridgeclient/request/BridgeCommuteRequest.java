package com.baidu.rigel.bridgeclient.request;

import com.android.volley.DefaultRetryPolicy;
import com.baidu.bridge.volley.http.BaseResponse;
import com.baidu.rigel.domain.BRSession;
import com.baidu.rigel.domain.ChatInformation;
import com.baidu.rigel.util.StringUtil;
import com.baidu.rigel.volley.http.AbstractRequester;
import com.baidu.rigel.volley.http.HttpRequestData;
import com.baidu.rigel.volley.http.IParser;

/** Sends a visitor message (text, voice or image) to the agent. Answer: {"result":"ok"} */
public class BridgeCommuteRequest extends AbstractRequester {
	/**
	 * Fixed font element placed ahead of every message body, the same for all three message kinds.
	 */
	private static final String FONT = "<font n=\"宋体\" s=\"9\" c=\"0\" b=\"0\" i=\"0\" ul=\"0\"/>";

	private BRSession session;
	private String body;

	public BridgeCommuteRequest(ChatInformation chat, BRSession session) {
		this.session = session;
		// The text is escaped so a quote or angle bracket in it cannot end the c attribute early.
		this.body = "<msg>" + FONT + "<text c=\"" + StringUtil.htmlEscape(chat.getDisplayMsg()) + "\"/></msg>";
	}

	public BridgeCommuteRequest(ChatInformation chat, BRSession session, String voiceText, String bcsname,
			int voiceLen) {
		this.session = session;
		// Voice message: the token is always sent empty and voiceLen is written as a plain
		// decimal.
		this.body = "<msg>" + FONT + "<text c=\"" + StringUtil.htmlEscape(voiceText) + "\" type=\"voice\" bcsname=\""
				+ StringUtil.htmlEscape(bcsname) + "\" token=\"\" voice_length=\"" + voiceLen + "\"/></msg>";
	}

	public BridgeCommuteRequest(ChatInformation chat, BRSession session, String bcsName, String token, String md5) {
		this.session = session;
		// Image message: an empty text element follows the img element, and the type is always
		// jpg.
		this.body = "<msg>" + FONT + "<img md5=\"" + StringUtil.htmlEscape(md5) + "\" bcsname=\""
				+ StringUtil.htmlEscape(bcsName) + "\" token=\"" + StringUtil.htmlEscape(token)
				+ "\" source=\"bcs\" t=\"jpg\"/><text c=\"\"/></msg>";
	}

	@Override
	protected HttpRequestData createSendData() {
		String url = BridgeRequestData.WEBIM_URL + "commute";
		BridgeRequestData bd = new BridgeRequestData(url);
		// 5000 ms timeout and one retry; with multiplier 1 the retry waits 5000 + 5000 × 1 = 10000
		// ms.
		bd.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1f));
		bd.setAppUrl(true);
		bd.setGet(false);
		bd.setGzip(false);
		bd.addPostParam("imuss", session.site.getBid());
		bd.addPostParam("session", session.sessionId);
		bd.addPostParam("seq", session.seq + "");
		bd.addPostParam("siteid", session.site.getSiteId());
		bd.addPostParam("ucid", session.site.getUcid());
		bd.addPostParam("to", session.site.getBridgeName());
		bd.addPostParam("to_sub", session.cs.getSubId());
		bd.addPostParam("body", body);
		// A fresh random value is made on every call, so no two requests carry the same _t.
		bd.addPostParam("_t", StringUtil.genRandomString8());
		bd.addPostParam("version", "1.5");
		bd.addPostParam("app_type", "na");
		return bd;
	}

	@Override
	protected IParser<BaseResponse> createParser() {
		return new BridgeLogoutRequest.LogoutResParser();
	}
}
