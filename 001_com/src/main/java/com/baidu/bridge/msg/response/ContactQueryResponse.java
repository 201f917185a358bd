/*
 * Reads contact entries from the response body's XML into Friends objects. For each entry it
 * merges in the signed-in user's own head and status and the validated flag already stored in the
 * local friends database. The constructor copies the parsed header fields from the given
 * BaseResponse and parses only when body text exists, so both lists stay null otherwise. Each
 * contact element becomes one Friends object added to both lists. Parse errors are logged and keep
 * whatever was read before them.
 */
package com.baidu.bridge.msg.response;

import android.util.Xml;

import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.database.FriendsDBUtil;
import com.baidu.bridge.entity.Friends;
import com.baidu.bridge.utils.StringUtils;
import com.baidu.bridge.utils.Logger;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContactQueryResponse extends BaseResponse {
    /**
     * contacts and contactList receive the same Friends instances in the same order.
     */
    public List contacts;
    public List contactList;

    public ContactQueryResponse(BaseResponse resp) {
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
            parseContacts();
        }
    }

    private void parseContacts() {
        contacts = new ArrayList();
        contactList = new ArrayList();
        XmlPullParser xpp = Xml.newPullParser();
        StringReader in = new StringReader(xml);
        try {
            xpp.setInput(in);
            int eventType = xpp.getEventType();
            // Pull loop: only start tags named contact are read, and every other event is passed
            // over until the end of the document.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tag = xpp.getName();

                        if ("contact".equals(tag)) {
                            Friends c = new Friends();
                            c.imId = getIntAttribute(xpp, "imid");
                            String status = xpp.getAttributeValue(null, "status");
                            // Only the part before the first semicolon is used, e.g. "2;x" gives
                            // 2; a missing or empty status defaults to 1.
                            if (StringUtils.isNotEmpty(status)) {
                                c.status = Integer.valueOf(status.split(";")[0]);
                            } else {
                                c.status = 1;
                            }
                            c.personalComment = xpp.getAttributeValue(null, "personal_comment");
                            c.nickName = xpp
                                    .getAttributeValue(null, "nickname");
                            c.baiduId = xpp.getAttributeValue(null, "baiduid");
                            String headMd5 = xpp.getAttributeValue(null, "head");
                            if (StringUtils.isNotEmpty(headMd5)) {
                                // A three-part value "x;y;z" is stored as "x.z"; any other
                                // non-empty value is kept whole, and a null or empty value is
                                // stored as is.
                                String[] md5s = headMd5.split(";");
                                if (md5s != null && md5s.length == 3)
                                    c.headMd5 = md5s[0] + "." + md5s[2];
                                else
                                    c.headMd5 = headMd5;
                            } else {
                                c.headMd5 = headMd5;
                            }

                            //如果ConatacQuery中包含自己的联系人信息，覆盖自己的信息
                            if (UserManager.getInstance().getUser() != null) {
                                // For the signed-in user's own entry, the local user's head and
                                // status replace the server's; this check needs a non-null user
                                // first.
                                if (c.imId == UserManager.getInstance()
                                        .getImid64()) {
                                    c.headMd5 = UserManager.getInstance()
                                            .getUser().head;
                                    c.status = UserManager.getInstance().getUser().userStatus;
                                }
                            }

                            c.name = xpp.getAttributeValue(null, "name");
                            c.birthday = xpp.getAttributeValue(null, "birthday");
                            c.personalDescription = xpp
                                    .getAttributeValue(null, "personal_desc");
                            // Missing or non-numeric sex, cli_type and timestamp become 0 through
                            // getIntAttribute.
                            c.gender = getIntAttribute(xpp, "sex");
                            c.ternimalType = getIntAttribute(xpp, "cli_type");
                            c.timestamp = getIntAttribute(xpp, "timestamp");
                            c.email = xpp.getAttributeValue(null, "email");
                            // validated is taken from the stored friend with the same imid, and a
                            // contact not yet stored gets 2.
                            Friends friend = FriendsDBUtil.getInstance().findById(c.imId);
                            if (friend != null) {
                                c.validated = friend.validated;
                            } else {
                                c.validated = 2;
                            }
                            contacts.add(c);
                            contactList.add(c);
                        }
                        break;
                    default:
                        break;
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            // On a parse or read error, the lists keep the contacts added before the failure.
            Logger.error("ContactQueryResponse", "", e);
        } catch (IOException e) {
            Logger.error("ContactQueryResponse", "", e);
        }
    }

}
