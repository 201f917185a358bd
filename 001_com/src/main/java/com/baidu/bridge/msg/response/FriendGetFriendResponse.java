/*
 * Builds the friend list from friend elements in the response body's XML, after copying the parsed
 * header fields from the given BaseResponse. Parsing runs only when body text exists, so
 * friendList is null without a body. It is an empty list when no friend element appears. The
 * signed-in user's own entry is skipped, and no values from the local database are merged in.
 */
package com.baidu.bridge.msg.response;

import android.util.Xml;

import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.Friends;
import com.baidu.bridge.utils.Logger;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FriendGetFriendResponse extends BaseResponse {
    public List friendList;

    public FriendGetFriendResponse(BaseResponse resp) {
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
            parseFriendList();
        }
    }

    private void parseFriendList() {
        friendList = new ArrayList();
        XmlPullParser xpp = Xml.newPullParser();
        try {
            xpp.setInput(new StringReader(xml));
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    String tag = xpp.getName();
                    if ("friend".equals(tag)) {
                        Friends friend = new Friends();
                        // imid is read first because it decides whether the entry is kept; a
                        // missing imid gives 0.
                        friend.imId = getIntAttribute(xpp, "imid");

                        // 不包含自己
                        if (UserManager.getInstance().getImid64() != friend.imId) {
                            // team and validated become 0 when missing or non-numeric, and
                            // monicker stays null when absent.
                            friend.teamId = getIntAttribute(xpp, "team");
                            friend.validated = getIntAttribute(xpp, "validated");
                            friend.monickerName = xpp.getAttributeValue(null,
                                    "monicker");
                            friendList.add(friend);
                        }
                    }
                    break;
                }

                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            // Errors are logged, and friends read before the failure stay in the list.
            Logger.error("FriendGetFriendResponse", "", e);
        } catch (IOException e) {
            Logger.error("FriendGetFriendResponse", "", e);
        }
    }

    /**
     * Shows the friends with the copied header fields; codeValue and the leftover headers are left
     * out.
     */
    @Override
    public String toString() {
        return "FriendGetFriendResponse [friendList=" + friendList
                + ", superCommand=" + superCommand + ", command=" + command
                + ", type=" + type + ", version=" + version + ", seq=" + seq
                + ", contentLength=" + contentLength + ", contentType="
                + contentType + ", code=" + code + ", xml=" + xml + "]";
    }

}
