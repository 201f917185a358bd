/*
 * Wraps an already-read response as a contact notification: the constructor copies every header
 * field and the XML body from the given response, then, if there is a body, parses it into one
 * Friends record. Each "contact" start tag writes into the same Friends object, so when several
 * contacts appear the last one's attributes win. XML or read errors are logged, and whatever was
 * filled before the error is kept.
 */
package com.baidu.bridge.msg.notify;

import android.util.Xml;

import com.baidu.bridge.entity.Friends;
import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.StringUtils;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContactNotify extends BaseResponse {
    
    /**
     * Null when the response had no XML; otherwise a new Friends is created even if no contact tag
     * is found.
     */
    public Friends friends;

	/**
	 * Header fields are copied before parsing because parseContacts reads the copied xml field.
	 */
	public ContactNotify(BaseResponse response) {
		superCommand = response.superCommand;
		command = response.command;
		type = response.type;
		version = response.version;
		seq = response.seq;
		contentLength = response.contentLength;
		contentType = response.contentType;
		code = response.code;
		xml = response.xml;
		
		if(xml != null) {
			parseContacts();
		}
	}
	
	private void parseContacts() {
		friends = new Friends();
		// parse xml
		XmlPullParser xmlPullParser = Xml.newPullParser();
		StringReader sr = new StringReader(xml);
		try {
			xmlPullParser.setInput(sr);
			int eventType = xmlPullParser.getEventType();
			// Fallback status used when the contact has no status attribute or it is empty.
			int status = 1;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("contact".equals(xmlPullParser
								.getName())) {
							friends.imId = getIntAttribute(xmlPullParser, "imid");
							String s = xmlPullParser.getAttributeValue(null, "status");
							if(StringUtils.isNotEmpty(s)) {
								// Only the first semicolon-separated part is read as the status
								// number, e.g. "2;busy" gives 2.
								String[] ss = s.split(";");
								friends.status = Integer.parseInt(ss[0]);
							} else {
								friends.status = status;
							}
							friends.personalComment = xmlPullParser.getAttributeValue(null, "personal_comment");
							friends.nickName = xmlPullParser.getAttributeValue(null, "nickname");
							String head = xmlPullParser.getAttributeValue(null, "head");
							if(StringUtils.isNotEmpty(head)) {
								// A three-part head value becomes first part + "." + third part,
								// e.g. "ab12;x;jpg" gives "ab12.jpg"; any other part count keeps
								// the raw value.
								String[] strs = head.split(";");
								if(strs!=null && strs.length==3)
									friends.headMd5 = strs[0] + "." +strs[2];
								else
									friends.headMd5 = head;
							} else {
								// An empty or missing head value is stored unchanged.
								friends.headMd5 = head;
							}
							friends.name = xmlPullParser.getAttributeValue(null, "name");
							friends.birthday = xmlPullParser.getAttributeValue(null, "birthday");
							friends.personalDescription =
								xmlPullParser.getAttributeValue(null, "personal_desc");
							friends.gender = getIntAttribute(xmlPullParser, "sex");
							friends.ternimalType = getIntAttribute(xmlPullParser, "cli_type");
							friends.timestamp = getIntAttribute(xmlPullParser, "timestamp");
							friends.email = xmlPullParser.getAttributeValue(null, "email");
						}
					default:
						break;
				}
				// Advancing here for every event type, including non-matching tags, is what moves
				// the loop toward END_DOCUMENT.
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			Logger.error("ContactNotify", "", e);
		} catch (IOException e) {
			Logger.error("ContactNotify", "", e);
		}
	}
}
