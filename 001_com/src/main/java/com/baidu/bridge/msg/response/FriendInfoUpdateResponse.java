/*
 * Copies the parsed header fields of a BaseResponse for a friend info update. When body text
 * exists it creates a pull parser and sets its input, but reads nothing from it, so no extra
 * fields are filled.
 */
package com.baidu.bridge.msg.response;

import android.util.Xml;

import com.baidu.bridge.utils.Logger;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FriendInfoUpdateResponse extends BaseResponse {

    public FriendInfoUpdateResponse(BaseResponse resp) {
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
            initParser();
        }
    }

    private void initParser() {
        // The parser is local and dropped once setInput returns, and a setup error is only logged.
        XmlPullParser xpp = Xml.newPullParser();
        StringReader in = new StringReader(xml);
        try {
            xpp.setInput(in);
        } catch (XmlPullParserException e) {
            Logger.error("LoginResponse", "", e);
        }
    }

    @Override
    public String toString() {
        return "LoginResponse [imid=, =" + superCommand
                + ", command=" + command + ", type=" + type
                + ", version=" + version + ", seq=" + seq
                + ", contentLength=" + contentLength + ", contentType="
                + contentType + ", code=" + code + ", xml=" + xml + "]";
    }
}
