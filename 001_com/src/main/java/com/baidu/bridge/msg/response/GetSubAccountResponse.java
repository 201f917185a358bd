/*
 * Collects sub_account elements from the response body's XML into SubAccountEnty objects, after
 * copying the parsed header fields from the given BaseResponse.
 */
package com.baidu.bridge.msg.response;

import android.util.Xml;

import com.baidu.bridge.entity.SubAccountEnty;
import com.baidu.bridge.utils.Logger;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetSubAccountResponse extends BaseResponse {
    public ArrayList subAccounts;

    public GetSubAccountResponse(BaseResponse resp) {
        // The list is created before the xml check, so it is empty rather than null when there is
        // no body text.
        subAccounts = new ArrayList();
        this.superCommand = resp.superCommand;
        this.command = resp.command;
        this.type = resp.type;
        this.version = resp.version;
        this.seq = resp.seq;
        this.contentLength = resp.contentLength;
        this.contentType = resp.contentType;
        this.code = resp.code;
        this.xml = resp.xml;
        if (this.xml != null) {
            parseSubAccounts();
        }
    }

    private void parseSubAccounts() {
        XmlPullParser xpp = Xml.newPullParser();
        StringReader in = new StringReader(xml);
        try {
            xpp.setInput(in);
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    String tag = xpp.getName();
                    if ("sub_account".equals(tag)) {
                        // The five attributes are passed as raw strings in the constructor's
                        // order, and a missing attribute is passed as null.
                        SubAccountEnty s = new SubAccountEnty(xpp
                                .getAttributeValue(null, "sub_id"), xpp
                                .getAttributeValue(null, "sub_name"), xpp
                                .getAttributeValue(null, "siteid"), xpp
                                .getAttributeValue(null, "bridge_tid"), xpp
                                .getAttributeValue(null, "auto_flag"));
                        // One entry is added per sub_account element, in document order, with no
                        // check for repeats.
                        subAccounts.add(s);
                    }
                    break;
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            // Errors are logged, and accounts read before the failure stay in the list.
            Logger.error("GetSubAccountResponse", "", e);
        } catch (IOException e) {
            Logger.error("GetSubAccountResponse", "", e);
        }
    }
}
