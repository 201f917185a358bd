/*
 * Reads a visitor change message by taking bid and comment from the attributes of a visitor tag.
 * The constructor copies the header fields and XML body, then parses only when a body exists.
 */
package com.baidu.bridge.msg.notify;

import android.util.Xml;

import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.utils.Logger;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VisitorSetChangeResponse extends BaseResponse {
	/**
	 * Empty strings remain when there is no body or no visitor tag.
	 */
	public String bid = "";
	public String comment = "";
	
	public VisitorSetChangeResponse(BaseResponse response) {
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
			parseVisitorChange();
		}
	}
	
	private void parseVisitorChange() {
		XmlPullParser xmlPullParser = Xml.newPullParser();
        StringReader sr = new StringReader(xml);
        try {

            xmlPullParser.setInput(sr);
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // If several visitor tags appear, the last one's values remain.
                        if ("visitor".equals(xmlPullParser.getName())) {
                            bid = getStringAttribute(xmlPullParser, "bid");
                            comment = getStringAttribute(xmlPullParser, "comment");
                        }
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            Logger.error("VisitorSetChangeResponse", "", e);
        } catch (Exception e) {
            Logger.error("VisitorSetChangeResponse", "", e);
        }
	}
}
