/*
 * Collects named data fields from a pushed XML response into dataMap. The constructor copies the
 * base header fields and reads the site id from the siteid header. Only when code is SUCCESS and
 * XML is present does it run parseFields, which calls extractText for any value that is itself
 * XML.
 */
package com.baidu.bridge.msg.response;

import android.util.Xml;

import com.baidu.bridge.msg.common.ResponseCode;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.StringUtils;

import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserGetDataResponse extends BaseResponse {

	/**
	 * 保存需要的信息（Key/Value）
	 */
	public HashMap<String, String> dataMap = new HashMap<String, String>();
	/**
	 * siteid
	 */
	public int siteId;

	/**
	 * 设置需要的属性
	 */
	public UserGetDataResponse(BaseResponse response) {
		superCommand = response.superCommand;
		command = response.command;
		type = response.type;
		version = response.version;
		seq = response.seq;
		contentLength = response.contentLength;
		contentType = response.contentType;
		code = response.code;
		// 推送的xml
		xml = response.xml;
		
		// The siteid header is parsed with no fallback, so it must hold an integer or the
		// constructor throws.
		siteId = Integer.parseInt(response.removeHeader("siteid"));
		if (code == ResponseCode.SUCCESS && xml != null) {
			// 解析xml
			parseFields();
		}
	}

	/**
	 * 解析xml：result为ok的field，以name属性为Key、value属性为Value保存；
	 * value以&lt;开头时，提取其中text节点的c属性作为Value
	 */
	private void parseFields() {
		try {
			XmlPullParser parser = Xml.newPullParser();
			StringReader reader = new StringReader(xml);
			parser.setInput(reader);
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if ("field".equals(parser.getName())) {
						String key = getStringAttribute(parser, "name");
						String value = getStringAttribute(parser, "value");
						String result = getStringAttribute(parser, "result");
						// Fields whose result is not ok (case ignored) are dropped; a repeated
						// name keeps the last accepted value.
						if (StringUtils.isNotEmpty(result) && "ok".equalsIgnoreCase(result)) {
							//解析value的xml
							if (value.startsWith("<")) {
								value = extractText(value);								
							}
							dataMap.put(key, value);
						}
					}
					break; // end of START_TAG

				default:
					break;
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			Logger.log("UserGetDataResponse", "", e);
		} catch (Exception e) {
			Logger.log("UserGetDataResponse", "", e);
		}
	}

	/**
	 * 提取最后一个text节点的c属性
	 */
	private String extractText(String xml) {
		// Stays null when no text element is found; each later text element overwrites it, so the
		// last one wins.
		String value = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			StringReader reader = new StringReader(xml);
			parser.setInput(reader);
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if ("text".equals(parser.getName())) {
						value = getStringAttribute(parser, "c");
					}
					break; // end of START_TAG

				default:
					break;
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			Logger.log("UserGetDataResponse", "", e);
		} catch (Exception e) {
			Logger.log("UserGetDataResponse", "", e);
		}
		return value;
	}
}
