/*
 * Takes the token and bcsname attributes of a file_transfer element from the response body's XML,
 * after copying the parsed header fields from the given BaseResponse. Parsing runs only when body
 * text exists. When several file_transfer elements appear, the last one wins, and missing or empty
 * attributes leave null. Only bcsName has a getter; token is shown only through toString.
 */
package com.baidu.bridge.msg.response;

import android.util.Xml;

import com.baidu.bridge.utils.Logger;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FileStatusResponse extends BaseResponse {
    private static final String TAG = FileStatusResponse.class.getSimpleName();

    private String token;
    private String bcsName;

    public FileStatusResponse(BaseResponse resp) {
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
            parseFileTransfer();
        }
    }

    private void parseFileTransfer() {
        XmlPullParser xpp = Xml.newPullParser();
        StringReader in = new StringReader(xml);

        try {
            xpp.setInput(in);
            int eventType = xpp.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tag = xpp.getName();
                        // Each matching tag overwrites both fields, so a later element that lacks
                        // an attribute sets that field back to null.
                        if ("file_transfer".equals(tag)) {
                            this.token = getStringAttribute(xpp, "token");
                            this.bcsName = getStringAttribute(xpp, "bcsname");
                        }
                        break;
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
            // Errors are logged and leave the fields as read before the failure.
            Logger.error(TAG, "", e);
        } catch (IOException e) {
            Logger.error(TAG, "", e);
        }
    }

    public String getBcsName() {
        return bcsName;
    }

    @Override
    public String toString() {
        return "FileUploadStatusResponse{" +
                "token='" + token + '\'' +
                ", bcsName='" + bcsName + '\'' +
                '}';
    }
}
