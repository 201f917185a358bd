/*
 * Reads an inform push: three integer ids come from the attributes of an "id" tag and num from the
 * text inside a "num" element. Because the pull parser reports a start tag and its text as
 * separate events, the readingNum flag carries the "inside num" state from one event to the next.
 * Parse errors are logged and leave the fields read so far.
 */
package com.baidu.bridge.msg.notify;

import android.util.Xml;

import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.utils.Logger;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PushInformNotify extends BaseResponse {

    public int pid;
    public int nid;
    public int snid;
    public String num;
    /**
     * Set on the num start tag and cleared once its text has been taken.
     */
    private boolean readingNum = false;

    public PushInformNotify(BaseResponse response) {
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
            parseInform();
        }
    }

    private void parseInform() {
        XmlPullParser xmlPullParser = Xml.newPullParser();
        StringReader sr = new StringReader(xml);

        try {
            xmlPullParser.setInput(sr);
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:

                        // If several id tags appear, the last one's values remain.
                        if ("id".equals(xmlPullParser.getName())) {
                            pid = getIntAttribute(xmlPullParser, "pid");
                            nid = getIntAttribute(xmlPullParser, "nid");
                            snid = getIntAttribute(xmlPullParser, "snid");
                        }
                        if ("num".equals(xmlPullParser.getName())) {
                            readingNum = true;
                        }
                        // This break keeps a start tag from reaching the TEXT handling below.
                        break;
                    case XmlPullParser.TEXT:
                        if (readingNum) {
                            // The first TEXT event after the num start tag is stored, e.g.
                            // "<num>5</num>" gives "5".
                            num = xmlPullParser.getText();
                            readingNum = false;
                        }
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            Logger.error("PushInformNotify", "", e);
        } catch (IOException e) {
            Logger.error("PushInformNotify", "", e);
        }

    }

}
