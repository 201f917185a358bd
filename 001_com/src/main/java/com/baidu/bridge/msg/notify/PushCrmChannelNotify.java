/*
 * Turns a CRM channel push into fields describing one visitor-channel event. The constructor
 * copies the header, putting the response type into event, and then parseEvents walks the XML. A
 * start tag named after one of eight event kinds replaces event, and each following "item" tag is
 * passed to the parser for the current event. Enter and update items append BrowseVisitor entries
 * to visitors, chatstart items set the session fields and isCurrentUser, and invite or reject
 * items set timeBeforeInviteAgain. Every item overwrites bid, and enter, chatstart and update
 * items also overwrite siteId, so these hold the last such item's values.
 */
package com.baidu.bridge.msg.notify;

import android.text.TextUtils;
import android.util.Xml;

import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.BrowseVisitor;
import com.baidu.bridge.entity.User;
import com.baidu.bridge.logic.VisitorManager;
import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.utils.CommonUtils;
import com.baidu.bridge.utils.Logger;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PushCrmChannelNotify extends BaseResponse {

    /**
     * Site of the last enter, chatstart or update item parsed.
     */
    public String siteId;

    /**
     * Numeric bid of the last item of any event kind.
     */
    public long bid;
    /**
     * Starts as the response type and is replaced by each event tag name; it decides how later
     * item tags are parsed.
     */
    public String event;

    public String sessionId;
    /**
     * Created only when an enter or update item is parsed, so it stays null for other events.
     */
    public List visitors = null;

    /**
     * Set only by chatstart items; false otherwise.
     */
    public boolean isCurrentUser = false;

    /**
     * Set only by invite or reject items; 0 otherwise.
     */
    public int timeBeforeInviteAgain = 0;

    public PushCrmChannelNotify(BaseResponse response) {
        superCommand = response.superCommand;
        command = response.command;
        // Because event starts with the response type, items in a body with no event tag are still
        // dispatched by that type.
        event = response.type;
        version = response.version;
        seq = response.seq;
        contentLength = response.contentLength;
        contentType = response.contentType;
        code = response.code;
        xml = response.xml;

        if (xml != null) {
            parseEvents();
        }
    }

    /**
     * Builds one BrowseVisitor from an enter item's attributes and appends it to visitors.
     */
    private void parseEnterItem(XmlPullParser xmlPullParser) {
        if (visitors == null) {
            visitors = new ArrayList <BrowseVisitor>();
        }
        String bid = getStringAttribute(xmlPullParser, "bid");
        siteId = getStringAttribute(xmlPullParser, "site_id");

        String ip = getStringAttribute(xmlPullParser, "ip_prov");
        String url = getStringAttribute(xmlPullParser, "in_url");
        String pn = getStringAttribute(xmlPullParser, "from_word");
        String name = getStringAttribute(xmlPullParser, "visitorInfoName");
        long time = CommonUtils.parseLong(getStringAttribute(xmlPullParser, "enter_time"));
        int inviteStatus = CommonUtils.parseInt(getStringAttribute(xmlPullParser, "invite_status"));
        int chatingStatus = CommonUtils.parseInt(getStringAttribute(xmlPullParser, "chating_status"));
        int viewPages = CommonUtils.parseInt(getStringAttribute(xmlPullParser, "view_pages"));
        String subId = getStringAttribute(xmlPullParser, "sub_id");

        boolean isOperator = false;
        String type = getStringAttribute(xmlPullParser, "vis_type");
        // Only vis_type "2" marks the entry as an operator; a missing or other value leaves false.
        if ("2".equals(type)) {
            isOperator = true;
        }
        int timeBeforeInviteAgain = 0;
        String item = getStringAttribute(xmlPullParser, "time_before_invite_again");
        // A missing attribute leaves 0 here, whereas parseInviteDelay uses 10 for the same case.
        if (item != null) timeBeforeInviteAgain = CommonUtils.parseInt(item);
        // The displayed status is derived from chat state, invite state, sub account and invite
        // delay together.
        int status = BrowseVisitor.getStatus(chatingStatus, inviteStatus, subId, timeBeforeInviteAgain);
        // The visitor's name is recorded against the bid string only when it is non-empty.
        if (!TextUtils.isEmpty(name)) VisitorManager.getInstance().putAttribute(bid, name);
        visitors.add(new BrowseVisitor(bid, siteId, ip, url, pn, time, status, isOperator, viewPages, timeBeforeInviteAgain));
    }

    /**
     * Stores the invite delay for invite and reject events: 10 when the attribute is absent, else
     * its parsed value.
     */
    private void parseInviteDelay(XmlPullParser xmlPullParser) {
        String item = getStringAttribute(xmlPullParser, "time_before_invite_again");
        int timeBeforeInviteAgain;
        if (item == null) {
            timeBeforeInviteAgain = 10;
        } else {
            timeBeforeInviteAgain = CommonUtils.parseInt(item);
        }
        this.timeBeforeInviteAgain = timeBeforeInviteAgain;
    }

    /**
     * Marks whether the chat was started by the logged-in user by comparing the item's sub_id with
     * that user's subid; with no user it is false.
     */
    private void parseChatStartItem(XmlPullParser xmlPullParser) {
        final String subId = getStringAttribute(xmlPullParser, "sub_id");
        final User user = UserManager.getInstance().getUser();
        if (user != null && user.subid == CommonUtils.parseInt(subId)) {
            isCurrentUser = true;
        } else {
            isCurrentUser = false;
        }
        final String bid = getStringAttribute(xmlPullParser, "bid");
        siteId = getStringAttribute(xmlPullParser, "site_id");
        sessionId = getStringAttribute(xmlPullParser, "sessionid");
    }

    /**
     * Update items supply only bid, site, url, search word and page count; the rest of the
     * BrowseVisitor gets fixed values: empty ip, time 0, status 0, not operator, delay 0.
     */
    private void parseUpdateItem(XmlPullParser xmlPullParser) {
        if (visitors == null) {
            visitors = new ArrayList <BrowseVisitor>();
        }
        String bid = getStringAttribute(xmlPullParser, "bid");
        siteId = getStringAttribute(xmlPullParser, "site_id");
        String url = getStringAttribute(xmlPullParser, "in_url");
        String pn = getStringAttribute(xmlPullParser, "from_word");
        String ip = "";
        long enterTime = 0;
        int status = 0;
        boolean isVisitor = false;

        int viewPages = CommonUtils.parseInt(getStringAttribute(xmlPullParser, "view_pages"));
        int timeBeforeInviteAgain = 0;
        visitors.add(new BrowseVisitor(bid, siteId, ip, url, pn, enterTime, status, isVisitor, viewPages, timeBeforeInviteAgain));
    }

    private void parseEvents() {
        XmlPullParser xmlPullParser = Xml.newPullParser();
        StringReader sr = new StringReader(xml);
        try {

            xmlPullParser.setInput(sr);
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("crm".equals(xmlPullParser.getName())) {
                        }
                        // These tag names set the event that decides how the following item tags
                        // are read.
                        if ("chatover".equals(xmlPullParser.getName()) ||
                                "chatstart".equals(xmlPullParser.getName()) ||
                                "enter".equals(xmlPullParser.getName()) ||
                                "leave".equals(xmlPullParser.getName()) ||
                                "invite".equals(xmlPullParser.getName()) ||
                                "reject".equals(xmlPullParser.getName()) ||
                                "update".equals(xmlPullParser.getName()) ||
                                "queue".equals(xmlPullParser.getName())) {
                            event = xmlPullParser.getName();
                        }
                        if ("item".equals(xmlPullParser.getName())) {
                            // Set for every item, including chatover, leave and queue items, which
                            // have no parser of their own.
                            bid = CommonUtils.parseLong(getStringAttribute(xmlPullParser, "bid"));
                            // Dispatch uses the most recent event tag, so an event tag must come
                            // before its items in document order.
                            if ("enter".equals(event)) {
                                parseEnterItem(xmlPullParser);
                            } else if ("chatstart".equals(event)) {
                                parseChatStartItem(xmlPullParser);
                            } else if ("invite".equals(event) || "reject".equals(event)) {
                                parseInviteDelay(xmlPullParser);
                            } else if ("update".equals(event)) {
                                parseUpdateItem(xmlPullParser);
                            }
                        }
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            Logger.error("PushCrmChannelNotify", "", e);
        } catch (IOException e) {
            Logger.error("PushCrmChannelNotify", "", e);
        }
    }

    /**
     * Empties the list but keeps it non-null; System.gc only requests a collection.
     */
    public void clearVisitors() {
        if (visitors != null) {
            visitors.clear();
            System.gc();
        }
    }
}
