/*
 * Reads login results from the login element of the response body's XML. The ids and status come
 * from attributes, along with a message and a JSON data attribute holding site and session
 * details. The constructor copies the parsed header fields and parses only when body text exists;
 * otherwise the fields keep their defaults. fromVerify builds one from a VerifyResponse by running
 * that same constructor and then overwriting each login field with the VerifyResponse's values.
 */
package com.baidu.bridge.msg.response;

import android.util.Xml;

import com.baidu.bridge.msg.protocol.JsonHelper;
import com.baidu.bridge.utils.StringUtils;
import com.baidu.bridge.utils.Logger;

import java.io.IOException;
import java.io.StringReader;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginResponse extends BaseResponse {

    /**
     * imId, subId and status are 0 when their attribute is missing or non-numeric.
     */
    public int imId;
    public int subId;
    public int status = 0;
    /**
     * msg starts as "" but becomes null when a login element has a missing or empty msg attribute.
     */
    public String msg = "";

    public int siteId = 0;
    public String sessionId = "";
    public String versionType = "";
    public String siteIds = "";
    public String okBtnText = "";
    public String okBtnUrl = "";

    public LoginResponse(BaseResponse resp) {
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
            parseLogin();
        }
    }

    /**
     * The constructor may already have parsed the xml, so the copies below set the final values.
     */
    public static LoginResponse fromVerify(VerifyResponse resp) {
        LoginResponse loginResponse = new LoginResponse(resp);
        loginResponse.imId = resp.imid;
        loginResponse.subId = resp.subId;
        loginResponse.status = resp.status;
        loginResponse.msg = resp.msg;
        loginResponse.siteId = resp.siteId;
        loginResponse.sessionId = resp.sessionId;
        loginResponse.versionType = resp.versionType;
        loginResponse.siteIds = resp.siteIds;
        loginResponse.okBtnText = resp.okBtnText;
        loginResponse.okBtnUrl = resp.okBtnUrl;
        return loginResponse;
    }

    private void parseLogin() {
        XmlPullParser xpp = Xml.newPullParser();
        StringReader in = new StringReader(this.xml);
        try {
            xpp.setInput(in);
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    String tag = xpp.getName();
                    if ("login".equals(tag)) {
                        imId = getIntAttribute(xpp, "imid");
                        subId = getIntAttribute(xpp, "sub_id");
                        status = getIntAttribute(xpp, "status");
                        msg = getStringAttribute(xpp, "msg");
                        // data holds a JSON object, and only the keys it has overwrite the
                        // defaults; e.g. {"siteid":5} sets siteId to 5 and versionType to "3".
                        String data = getStringAttribute(xpp, "data");
                        if (StringUtils.isNotEmpty(data)) {
                            try {
                                JSONObject jsonObj = new JSONObject(data);
                                if (jsonObj.has("siteid")) {
                                    siteId = JsonHelper.getInt(jsonObj, "siteid");
                                }
                                if (jsonObj.has("sessionid")) {
                                    sessionId = JsonHelper.getString(jsonObj, "sessionid");
                                }
                                if (jsonObj.has("versiontype")) {
                                    versionType = JsonHelper.getString(jsonObj, "versiontype");
                                } else {
                                    // versionType becomes "3" only when data is present without
                                    // versiontype; with no data it stays "".
                                    versionType = "3";
                                }
                                if (jsonObj.has("siteids")) {
                                    siteIds = JsonHelper.getString(jsonObj, "siteids");
                                }
                                if (jsonObj.has("okBtnText")) {
                                    okBtnText = JsonHelper.getString(jsonObj, "okBtnText");
                                }
                                if (jsonObj.has("okBtnUrl")) {
                                    okBtnUrl = JsonHelper.getString(jsonObj, "okBtnUrl");
                                }
                            } catch (Exception e) {
                                // A bad JSON value is caught here, so the attribute values already
                                // read stay set and the XML loop goes on.
                                Logger.error("LoginResponse", "login resp error", e);
                            }
                        }
                    }
                    break;
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            Logger.error("LoginResponse", "", e);
        } catch (IOException e) {
            Logger.error("LoginResponse", "", e);
        }
    }

    @Override
    public String toString() {
        // Shows only imId.
        return "LoginResponse [imid=" + imId + "]";
    }
}
