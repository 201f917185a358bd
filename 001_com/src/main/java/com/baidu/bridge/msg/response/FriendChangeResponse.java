/*
 * Turns friend change notices in the response body's XML into Friends objects. Each one starts
 * from the friend's stored record when there is one, so values the notice leaves out carry over.
 * The constructor copies the parsed header fields and parses only when body text exists, so
 * friendChanges stays null otherwise. Each friend element adds one entry, in document order.
 */
package com.baidu.bridge.msg.response;

import android.util.Xml;

import com.baidu.bridge.database.FriendsDBUtil;
import com.baidu.bridge.entity.Friends;
import com.baidu.bridge.utils.StringUtils;
import com.baidu.bridge.utils.Logger;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FriendChangeResponse extends BaseResponse {
    public List friendChanges;

    public FriendChangeResponse(BaseResponse resp) {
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
            parseFriendChanges();
        }
    }

    private void parseFriendChanges() {
        friendChanges = new ArrayList();
        try {
            XmlPullParser xpp = Xml.newPullParser();
            String log = xml;
            // The full body text is logged before parsing.
            Logger.log("FriendChangeResponse", log);
            StringReader in = new StringReader(xml);
            xpp.setInput(in);

            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tag = xpp.getName();
                        if ("friend".equals(tag)) {
                            int imid = getIntAttribute(xpp, "imid");
                            // Looks up the stored friend by imid and falls back to a new Friends
                            // holding only that imid; a missing imid attribute gives 0.
                            Friends friend = (Friends) FriendsDBUtil.getInstance().getById(imid);
                            if (friend == null) {
                                friend = new Friends();
                                friend.imId = imid;
                            }

                            // team, validated and monicker are applied only when present and
                            // non-empty, so an absent attribute keeps the stored value; e.g. a
                            // notice with only validated=1 changes that field alone.
                            if (StringUtils.isNotEmpty(xpp
                                    .getAttributeValue(null, "team"))) {
                                friend.teamId = getIntAttribute(xpp, "team");
                            }
                            
                            if (StringUtils.isNotEmpty(xpp
                                    .getAttributeValue(null, "validated"))) {
                                friend.validated = getIntAttribute(xpp, "validated");
                            }
                            
                            if (StringUtils.isNotEmpty(xpp
                                    .getAttributeValue(null, "monicker"))) {

                                friend.monickerName = xpp.getAttributeValue(
                                        null, "monicker");
                            }

                            friendChanges.add(friend);
                        }
                        break;
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            Logger.error("FriendChangeResponse", "", e);
        } catch (Exception e) {
            // Any other exception, including one from the database lookup, is logged too, and the
            // entries collected so far remain.
            Logger.error("FriendChangeResponse", "", e);

        }
    }

}
