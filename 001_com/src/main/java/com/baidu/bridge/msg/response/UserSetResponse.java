/*
 * Wraps a user-set response: the constructor copies the base header fields and the XML body, and
 * when XML is present hands it to a pull parser as input. toString prints imid alongside the
 * copied header fields and the XML.
 */
package com.baidu.bridge.msg.response;

import android.util.Xml;

import com.baidu.bridge.utils.Logger;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserSetResponse extends BaseResponse {

	/**
	 * IM号
	 */
	public String imid;
	

	public UserSetResponse(BaseResponse response) {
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
			parseUserSet();
		}
	}

	private void parseUserSet() {
		XmlPullParser xmlPull = Xml.newPullParser();
		StringReader reader = new StringReader(xml);
		try {
			xmlPull.setInput(reader);
		} catch (XmlPullParserException e) {
			Logger.log("UserSetResponse", "", e);
		}
	}

	@Override
	public String toString() {
		return "PersonInfoUpdateResponse [imid=" + imid
				+ ",superCommand=" + superCommand + ", command="
				+ command + ", type=" + type + ", version=" + version
				+ ", seq=" + seq + ", contentLength=" + contentLength
				+ ", contentType=" + contentType + ", code=" + code
				+ ", xml=" + xml + "]";
	}

}
