/*
 * Reads a task-begin message into a Visitor that carries only a session id and a visitor sequence
 * number. The constructor copies the header fields and XML body from the given response and parses
 * only when a body exists, so visitor is null without one.
 */
package com.baidu.bridge.msg.notify;

import android.util.Xml;

import com.baidu.bridge.entity.Visitor;
import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.utils.Logger;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SubAccountTaskBeginResponse extends BaseResponse {
	public Visitor visitor;
	public SubAccountTaskBeginResponse(BaseResponse response) {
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
			parseTaskBegin();
		}
	}

	private void parseTaskBegin() {
		XmlPullParser xmlPullParser = Xml.newPullParser();
        StringReader sr = new StringReader(xml);
        // Created before parsing, so the caller gets a Visitor even when no task_begin tag is
        // found or parsing fails.
        visitor = new Visitor();
        try {

            xmlPullParser.setInput(sr);
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // Only these two fields are set here; a repeated task_begin tag overwrites
                        // them.
                        if ("task_begin".equals(xmlPullParser.getName())) {
                        	visitor.sessionId= getStringAttribute(xmlPullParser, "session_id");
                        	visitor.seq =getIntAttribute(xmlPullParser, "visitor_seq");
                        }
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            // Errors are logged and the values read so far are kept.
            Logger.error("SubAccountTaskBeginResponse", "", e);
        } catch (IOException e) {
        	Logger.error("SubAccountTaskBeginResponse", "", e);
        }
	}
}
