/*
 * Turns a raw protocol frame into a BaseResponse. The frame is a start line of four
 * space-separated tokens, then key:value header lines, a blank line, and an optional body. parse
 * fills the public fields from the start line and a few known headers, and leaves every other
 * header in responseHead. It returns null when the start line is malformed. The typed responses in
 * this package take a parsed BaseResponse in their constructors, copy its fields and then read the
 * body text or the leftover headers. writeToParcel flattens the fields and headers, but not the
 * body bytes, into an Android Parcel.
 */
package com.baidu.bridge.msg.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.bridge.msg.common.ResponseCode;
import com.baidu.bridge.utils.StringUtils;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.XmlUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

public class BaseResponse implements Parcelable {
    public String superCommand;                                // 如"MSG"
    public String command = "";                                // 如"VERIFY" ，部分使用content-type: text/xml
    public String type;                                        // 如"R"
    public String version;                                    // 如"1.3"
    public Long seq;
    public int contentLength;                                // 如"456"
    public String contentType;                                // 如"text/xml"

    /**
     * code is the enum looked up from codeValue; it stays null when no code header arrives.
     */
    public ResponseCode code;
    public int codeValue;

    public String xml;                            // 消息体中的xml
    public byte[] body;                           //消息体中的二进制。
    /**
     * rawText is set only when the frame has no blank-line separator; it then holds the whole
     * frame and xml is null.
     */
    public String rawText;

    /**
     * Holds the headers that parse does not consume, stored as the text before and after the
     * colon; subclasses take extras out through removeHeader.
     */
    Map responseHead = new HashMap();

    public static final Creator CREATOR = new BaseResponseCreator();

    public static BaseResponse parse(byte[] data) {
        BaseResponse response = new BaseResponse();
        String msg = "";
        try {
            // Decoding as ASCII maps each byte to one char, so the char index found below can be
            // used as a byte offset into data.
            msg = new String(data, "ASCII");
        } catch (UnsupportedEncodingException e) {
            Logger.error("BaseResponse", "", e);
        }

        int endPos = msg.indexOf("\r\n\r\n");
        String headStr;
        if (endPos != -1) {
            byte[] head = new byte[endPos];
            // The body is everything after the head and the four separator bytes; e.g. a 100-byte
            // frame with the separator at 30 gives a 30-byte head and a 66-byte body copied from
            // offset 34.
            byte[] body = new byte[data.length - 2 * 2 - head.length];
            System.arraycopy(data, 0, head, 0, head.length);
            System.arraycopy(data, endPos + 4, body, 0, body.length);
            headStr = new String(head);
            // The body is kept twice: as text with control characters stripped for XML parsing,
            // and as the raw bytes.
            response.xml = XmlUtils.stripControlChars(new String(body));
            response.body = body;
        } else {
            // Without a separator the whole frame is treated as head, so the start line and
            // headers are still parsed.
            headStr = new String(data);
            response.rawText = headStr;         // 文本内容，不一定是xml
            response.xml = null;
        }

        BufferedReader br = new BufferedReader(new StringReader(headStr));
        int index = 0;
        try {
            for (String line = br.readLine(); line != null; line = br.readLine()) {
                if (index == 0) {
                    // The start line must split on single spaces into exactly four tokens; e.g.
                    // "msg 1.3 R 12" gives superCommand msg, version 1.3, type R and seq 12. Any
                    // other count ends parsing with null, and a non-numeric fourth token makes
                    // Long.valueOf throw out of parse.
                    String[] startLines = line.split(" ");
                    if (startLines.length != 4) {
                        Logger.log("BaseResponse", "error Response!");
                        return null;
                    } else {
                        response.superCommand = startLines[0];
                        response.version = startLines[1];
                        response.type = startLines[2];
                        response.seq = Long.valueOf(startLines[3]);
                    }
                } else {
                    // Only lines with exactly one colon are kept; a value holding a further colon
                    // splits into three parts and the line is dropped. Keys and values are stored
                    // untrimmed.
                    String[] headers = line.split(":");
                    if (headers.length == 2) {
                        response.responseHead.put(headers[0], headers[1]);
                    }
                }
                index ++;
            }

            //确保有响应头部。
            if (!response.responseHead.isEmpty()) {
                // Known headers are removed as they are read, so responseHead ends up holding only
                // the extras; key lookups are case-sensitive.
                String key = "code";
                if (response.responseHead.containsKey(key)) {
                    // e.g. code:200 gives codeValue 200 and the ResponseCode matching 200.
                    response.codeValue = Integer.parseInt((String) response.responseHead.remove(key));
                    response.code = ResponseCode.fromValue(response.codeValue);
                }
                key = "method";
                if (response.responseHead.containsKey(key)) {
                    response.command = (String) response.responseHead.remove(key);
                }
                key = "content-length";
                if (response.responseHead.containsKey(key)) {
                    String length = (String) response.responseHead.remove(key);
                    if (StringUtils.isNotEmpty(length)) {
                        // Spaces are stripped before parsing, so "content-length: 456" gives 456,
                        // while an empty value gives 0.
                        response.contentLength = Integer.parseInt(length.replaceAll(" ", ""));
                    } else {
                        response.contentLength = 0;
                    }
                }
                key = "content-type";
                if (response.responseHead.containsKey(key)) {
                    response.contentType = (String) response.responseHead.remove(key);
                }
            }
        } catch (IOException e) {
            Logger.error("BaseResponse", "", e);
            // A read failure returns the fields filled so far rather than null.
            return response;
        } finally {
            try {
                br.close();
            } catch (IOException e) {
            }
        }
        return response;
    }

    /**
     * Reads a namespace-less attribute as an int; it returns 0 when the attribute is missing or
     * StringUtils.isNumeric rejects it, which is why missing ids and flags read as 0 in the
     * subclasses.
     */
    protected int getIntAttribute(XmlPullParser xpp, String name) {
        String ret = xpp.getAttributeValue(null, name);
        if (StringUtils.isNumeric(ret)) {
            return Integer.valueOf(ret);
        }

        return 0;
    }

    /**
     * Removes and returns one leftover header, or "" when it is absent, so a second call for the
     * same key also yields "".
     */
    public String removeHeader(String key) {
        return responseHead != null && !responseHead.isEmpty() && responseHead.containsKey(key) ?
                (String) responseHead.remove(key) : "";
    }

    /**
     * Returns null for a missing or empty attribute, so callers never see "".
     */
    protected String getStringAttribute(XmlPullParser xpp, String name) {
        String ret = xpp.getAttributeValue(null, name);
        if (StringUtils.isNotEmpty(ret)) {
            return ret;
        }

        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        String headStr = responseHead != null ? responseHead.toString() : "NULL";
        if (code != null) {
            code.getValue();
        }
        return "BaseResponse [superCommand=" + superCommand + ", command="
                + command + ", type=" + type + ", version=" + version
                + ", seq=" + seq + ", contentLength=" + contentLength
                + ", contentType=" + contentType + ", code=" + code
                + "[" + codeValue + "]" + ", xml=" + xml + ", responseHead="
                + headStr + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the parcel format. A reader must take the strings, seq, contentLength,
        // contentType, the code int, xml, the header count and then key/value pairs in this same
        // sequence; body and rawText are not written.
        dest.writeString(superCommand);
        dest.writeString(command);
        dest.writeString(type);
        dest.writeString(version);
        dest.writeLong(seq);
        dest.writeInt(contentLength);
        dest.writeString(contentType);
        // code's own value is used when code is set; codeValue is written only when code is null.
        dest.writeInt(code != null ? code.getValue() : codeValue);
        dest.writeString(xml);
        if (responseHead != null) {
            dest.writeInt(responseHead.size());
            Set<String> headers = responseHead.keySet();
            for (String header : headers) {
                String value = (String) responseHead.get(header);
                dest.writeString(header);
                dest.writeString(value);
            }
        } else {
            dest.writeInt(0);
        }
    }
}
