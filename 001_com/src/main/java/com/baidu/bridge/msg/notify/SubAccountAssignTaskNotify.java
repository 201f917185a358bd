/*
 * Reads a task-assignment push into a Visitor. The constructor copies the header fields and the
 * XML body, and when a body exists the parser fills the visitor from the attributes of the
 * assign_task tag. visitor stays null without a body and is non-null with one, even if the tag is
 * absent.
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

public class SubAccountAssignTaskNotify extends BaseResponse {
	
	public Visitor visitor;
	
	public SubAccountAssignTaskNotify(BaseResponse response) {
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
			parseAssignTask();
		}
	}

	private void parseAssignTask() {
		XmlPullParser xmlPullParser = Xml.newPullParser();
        StringReader sr = new StringReader(xml);
        // Created before parsing, so a parse error leaves a partly filled Visitor rather than
        // null.
        visitor = new Visitor();
        try {

            xmlPullParser.setInput(sr);
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("assign_task".equals(xmlPullParser.getName())) {
                        	// bid must be a decimal long: Long.parseLong throws
                        	// NumberFormatException otherwise, and that exception is not one of
                        	// the two caught below, so it leaves the constructor.
                        	long bid = Long.parseLong(getStringAttribute(xmlPullParser, "bid"));
                            visitor.bid = bid;
                            // The remaining attributes are copied as read; a repeated assign_task
                            // tag overwrites them.
                            visitor.seq = getIntAttribute(xmlPullParser, "visitor_seq");
                            visitor.siteid = getIntAttribute(xmlPullParser, "siteid");
                            visitor.wordType = getIntAttribute(xmlPullParser, "wordtype");
                            visitor.fromSite = getStringAttribute(xmlPullParser, "fromsite");
                            visitor.srcWord = getStringAttribute(xmlPullParser, "srcword");
                            visitor.region = getStringAttribute(xmlPullParser, "region");
                            visitor.insite = getStringAttribute(xmlPullParser, "insite");
                            visitor.title = getStringAttribute(xmlPullParser, "title");
                        }
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            // XML and read errors are logged, and attributes read before the error are kept.
            Logger.error("SubAccountAssignTaskNotify", "", e);
        } catch (IOException e) {
        	Logger.error("SubAccountAssignTaskNotify", "", e);
        }
	}
}
