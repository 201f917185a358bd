/*
 * Reads the result of a verification step from the response XML. The constructor copies the base
 * header fields and, when XML is present, parseVerify reads each verify element. The v_
 * attributes, status, msg, imid and sub_id come straight from attributes. The data attribute holds
 * JSON that supplies the site, session, version and button values, and fields not found keep their
 * initial values.
 */
package com.baidu.bridge.msg.response;

import android.util.Xml;

import com.baidu.bridge.msg.protocol.JsonHelper;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.StringUtils;

import java.io.IOException;
import java.io.StringReader;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VerifyResponse extends BaseResponse {

	/**
	 * 验证所需图片URL
	 */
	public String verifyUrl = null;
	/**
	 * 验证码有效时间
	 */
	public String verifyTime = null;
	/**
	 * 验证码刷新频率
	 */
	public String verifyPeriod = null;
	/**
	 * verifycode序列
	 */
	public String verifyCode = null;
	/**
	 * 校验状态
	 */
	public int status = 0;

	/**
	 * message
	 */
	public String msg = "";

	/**
	 * siteid
	 */
	public int siteId = 0;

	/**
	 * im号
	 */
	public int imid;

	/**
	 * sessionid
	 */
	public String sessionId = "";

	/**
	 * 版本类型，没有返回时为3
	 */
	public String versionType = "";

	/**
	 * 子账号下所有的siteids
	 */
	public String siteIds = "";

	/**
	 * 子账号ID
	 */
	public int subId = 0;
	
	
	/**
	 * 按钮显示的文字
	 */
	public String okBtnText = "";
	
	
	/**
	 * 按钮跳转的url
	 */
	public String okBtnUrl = "";

	public VerifyResponse(BaseResponse response) {
		superCommand = response.superCommand;
		command = response.command;
		type = response.type;
		version = response.version;
		seq = response.seq;
		contentLength = response.contentLength;
		contentType = response.contentType;
		code = response.code;

		xml = response.xml;
		if (xml != null) {
			parseVerify();
		}
	}

	private void parseVerify() {
		XmlPullParser xmlPull = Xml.newPullParser();
		StringReader reader = new StringReader(xml);
		try {
			xmlPull.setInput(reader);

			int event = xmlPull.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if ("verify".equals(xmlPull.getName())) {
						// getAttributeValue returns null for a missing attribute, so each v_ field
						// can become null.
						verifyUrl = xmlPull.getAttributeValue(null, "v_url");
						verifyTime = xmlPull.getAttributeValue(null, "v_time");
						verifyPeriod = xmlPull.getAttributeValue(null,
								"v_period");
						verifyCode = xmlPull.getAttributeValue(null, "v_code");

						this.status = getIntAttribute(xmlPull, "status");
						this.msg = getStringAttribute(xmlPull, "msg");
						this.imid = getIntAttribute(xmlPull, "imid");
						this.subId = getIntAttribute(xmlPull, "sub_id");
						// data is read only when non-empty; each JSON key is copied only if
						// present, so absent keys leave the defaults.
						String data = getStringAttribute(xmlPull, "data");
						if (StringUtils.isNotEmpty(data)) {
							try {
								JSONObject json = new JSONObject(data);
								if (json.has("siteid")) {
									this.siteId = JsonHelper.getInt(json,
											"siteid");

								}

								if (json.has("sessionid")) {
									this.sessionId = JsonHelper.getString(json,
											"sessionid");

								}

								if (json.has("versiontype")) {
									this.versionType = JsonHelper.getString(
											json, "versiontype");

								} else {
									// The "3" default applies only when data parsed as JSON
									// without versiontype; with no data at all, versionType stays
									// "".
									this.versionType = "3";
								}

								if (json.has("siteids")) {
									this.siteIds = JsonHelper.getString(json,
											"siteids");
								}
								
								if(json.has("okBtnText")) {
									this.okBtnText = JsonHelper.getString(json, "okBtnText");
								}
								if(json.has("okBtnUrl")) {
									this.okBtnUrl = JsonHelper.getString(json, "okBtnUrl");
								}
							} catch (Exception e) {
								Logger.log("VerifyResponse", "login resp error",
										e);
							}
						}
					}

					break;
				}
				event = xmlPull.next();
			}
		} catch (XmlPullParserException e) {
			Logger.log("VerifyResponse", "", e);
		} catch (IOException e) {
			Logger.log("VerifyResponse", "", e);
		}
	}

	@Override
	public String toString() {
		// Only the verification URL fields and base fields are printed; status, ids and
		// JSON-derived values are left out.
		return "VerifyResponse [v_url=" + verifyUrl + ", v_time=" + verifyTime
				+ ", v_period=" + verifyPeriod + ", v_code=" + verifyCode
				+ ", superCommand=" + superCommand + ", command=" + command
				+ ", type=" + type + ", version=" + version + ", seq=" + seq
				+ ", contentLength=" + contentLength + ", contentType="
				+ contentType + ", code=" + code + ", xml=" + xml + "]";
	}

}
