/*
 * Builds a list of sub-account entries from the response XML. The constructor copies the header
 * fields of a generic response and, when XML is present, streams it with a pull parser. One
 * SubAccountQueryResultEnty is added per sub_account element, in document order.
 */
package com.baidu.bridge.msg.response;

import android.util.Xml;

import com.baidu.bridge.entity.SubAccountQueryResultEnty;
import com.baidu.bridge.utils.Logger;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 查询子账号列表
 */
public class SubAccounQueryResponse extends BaseResponse {

	/**
	 * Stays empty when xml is null or holds no sub_account element.
	 */
	public ArrayList subAccounts = new ArrayList();

	public SubAccounQueryResponse(BaseResponse response) {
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
			parseSubAccounts();
		}
	}

	private void parseSubAccounts() {
		XmlPullParser xmlPull = Xml.newPullParser();
		StringReader reader = new StringReader(xml);
		SubAccountQueryResultEnty subAccountEnty = null;
		try {
			xmlPull.setInput(reader);
			int event = xmlPull.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					// Attributes missing from the element arrive as null, since getAttributeValue
					// returns null for an absent name.
					if ("sub_account".equals(xmlPull.getName())) {
						subAccountEnty = new SubAccountQueryResultEnty(xmlPull
								.getAttributeValue(null, "subid"), xmlPull
								.getAttributeValue(null, "name"), xmlPull
								.getAttributeValue(null, "siteid"), xmlPull
								.getAttributeValue(null, "bridge_tid"),
								xmlPull.getAttributeValue(null, "status"),
								xmlPull.getAttributeValue(null, "clienttype"),
								xmlPull.getAttributeValue(null, "isreceiver"));

						subAccounts.add(subAccountEnty);
					}
					break;
				}
				event = xmlPull.next();
			}
		} catch (XmlPullParserException e) {
			Logger.log("SubAccounQueryResponse", "", e);
		} catch (IOException e) {
			Logger.log("SubAccounQueryResponse", "", e);
		}
	}
}
