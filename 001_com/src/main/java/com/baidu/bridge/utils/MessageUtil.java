/*
 * Turns a chat message's XML body into an ordered list of string maps, and writes base64 thumbnail
 * data to disk. xml2String walks the XML with a pull parser and gathers text, emoticon, link and
 * reply markup into one running buffer. It splits that buffer into a separate map whenever an
 * image, a map location or a voice clip appears, so each map is one displayable piece of the
 * message. writeThumbToFile decodes thumbnail bytes and hands them to FileManager, then reports
 * the result through logs and toasts.
 */
package com.baidu.bridge.utils;

import com.baidu.rigel.util.JudgmentUtil;
import android.util.Base64;
import android.util.Xml;

import com.baidu.bridge.data.Constants;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MessageUtil {

    /**
     * Keys of the maps built by xml2String. An image entry holds MSG_MD5, MSG_TOKEN and
     * MSG_BCSNAME, and a voice entry reuses MSG_BCSNAME.
     */
    public final static String MSG_IMG = "MSG_IMG";
    public final static String MSG_MD5 = "MSG_MD5";
    public final static String MSG_TOKEN = "MSG_TOKEN";
    public final static String MSG_BCSNAME = "MSG_BCSNAME";

    /**
     * MSG_TEXT can appear in text, voice and location entries; the position keys appear only in
     * location entries.
     */
    public final static String MSG_TEXT = "MSG_TEXT";
    public final static String MSG_POSITION_X = "MSG_POSITION_X";
    public final static String MSG_POSITION_Y = "MSG_POSITION_Y";
    public final static String MSG_POSITION_NAME = "MSG_POSITION_NAME";

    public final static String MSG_VOICE_DURATION = "MSG_VOICE_DURATION";

    private static final String TAG = "MessageUtil";

    /**
     * Returns null for a null input. Example: <m><text c="hi"/><img md5="a" token="b"
     * bcsname="c"/><text c="!"/></m> gives three maps in order: {MSG_TEXT=hi}, {MSG_MD5=a,
     * MSG_TOKEN=b, MSG_BCSNAME=c}, and then, from the flush after parsing, {MSG_TEXT=!}.
     */
    public static List<Map<String, String>> xml2String(String xml) {
        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
        if(xml == null) {
            LogUtil.i(TAG, "XML 解析失败，xml 为空");
            result = null;
        }
        else {
            // Set only when a voice entry is added. From then on the buffer left at the end is not
            // emitted as a text entry.
            boolean voiceOrImg = false;
            // Text of the piece being built. It is cleared after a location entry and before an
            // image entry, so each piece carries only its own text.
            StringBuffer ret = new StringBuffer();
            XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例 
            Reader in = new StringReader(xml.trim());
            try {
                parser.setInput(in); //设置输入流

                int event = parser.getEventType();//产生第一个事件 
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            if ("text".equals(parser.getName())) {
                                ret.append(parser.getAttributeValue(null, "c"));
                                String type = parser.getAttributeValue(null, "type");
                                if (type != null) {
                                    // A voice entry copies the text gathered so far but does not
                                    // clear the buffer.
                                    if ("voice".equals(type)) {
                                        String bcsname = parser.getAttributeValue(null, "bcsname");
                                        String voiceDuration = parser.getAttributeValue(null, "voice_length");

                                        HashMap<String, String> temp = new HashMap<String, String>();
                                        temp.put(MSG_BCSNAME, bcsname);
                                        temp.put(MSG_VOICE_DURATION, voiceDuration);
                                        temp.put(MSG_TEXT, ret.toString());
                                        result.add(temp);
                                        voiceOrImg = true;
                                    }
                                }
                            } else if ("face".equals(parser.getName())) {
                                //表情以文字形式传过来，用 [] 括起来，不是一张图片
                                ret.append("[" + parser.getAttributeValue(null, "n") + "]");
                            } else if ("url".equals(parser.getName())) {
                                //地址
                                ret.append(parser.getAttributeValue(null, "ref"));
                                String x = parser.getAttributeValue(null, "x");
                                String y = parser.getAttributeValue(null, "y");
                                String n = parser.getAttributeValue(null, "n");
                                String c = parser.getAttributeValue(null, "c");
                                String t = parser.getAttributeValue(null, "t");
                                //当n不等于null的时候才算是定位消息
                                //当t= map的时候才算是定位消息
                                if (x != null && y != null && n != null && t != null && t.equals("map")) {
                                    HashMap<String, String> temp = new HashMap<String, String>();
                                    temp.put(MSG_POSITION_X, x);
                                    temp.put(MSG_POSITION_Y, y);
                                    //城市;位置名字
                                    temp.put(MSG_POSITION_NAME, c + ";" + n);
                                    temp.put(MSG_TEXT, ret.toString());
                                    result.add(temp);
                                    // The text now belongs to the location entry, so it is cleared
                                    // here and not repeated later.
                                    ret = new StringBuffer();
                                }
                            } else if ("cface".equals(parser.getName())) {
                                //自定义的gif表情
                                ret.append("[表情]");
                            } else if ("reply".equals(parser.getName())) {
                                //回复或引用
                                int type = 0;
                                String attributeValue = parser.getAttributeValue(null, "t");
                                // If JudgmentUtil rejects t, type stays 0 and the reply branch
                                // below runs.
                                if (JudgmentUtil.isNumeric(attributeValue)) {
                                    type = Integer.valueOf(attributeValue);
                                }
                                if (type == 2) {
                                    //引用
                                    String t = parser.getAttributeValue(null, "c");
                                    //在 "} 之间插入空格，避免与结尾的 "} 混淆
                                    t = t.replace("\"}", "\" }");
                                    // Example: c = a"}b becomes {引用:"a" }b"}, so the only "} left
                                    // is the one that closes the marker.
                                    ret.append(new StringBuilder("{引用:\"").append(t).append("\"}"));
                                } else {
                                    //回复(答复)
                                    String name = parser.getAttributeValue(null, "n");
                                    if (JudgmentUtil.isNull(name)) {
                                        name = "--";
                                    }
                                    String t = parser.getAttributeValue(null, "c");
                                    //在 "} 之间插入空格，避免与结尾的 "} 混淆
                                    t = t.replace("\"}", "\" }");
                                    // Produces {回复:"name;content"}. The name is "--" when
                                    // JudgmentUtil.isNull flags it.
                                    ret.append(new StringBuilder("{回复:\"").append(name).append(";").append(t).append("\"}"));
                                }
                            } else if ("img".equals(parser.getName())) {
                                HashMap<String, String> temp = new HashMap<String, String>();
                                // Pending text is added as its own entry first, so text that came
                                // before the image stays ahead of it in the list.
                                if (ret.length() != 0) {
                                    temp.put(MSG_TEXT, ret.toString());
                                    result.add(temp);
                                    ret = new StringBuffer();
                                    temp = new HashMap<String, String>();
                                } 
                                String md5 = parser.getAttributeValue(null, "md5");
                                String token = parser.getAttributeValue(null, "token");
                                String bcsname = parser.getAttributeValue(null, "bcsname");

                                temp.put(MSG_MD5, md5);
                                temp.put(MSG_TOKEN, token);
                                temp.put(MSG_BCSNAME, bcsname);
                                // An image with no text before it still gets an entry; missing
                                // attributes are stored as null values.
                                result.add(temp);
                            }
                            break;
                        default:
                            break;
                    }
                    // Each pass handles only START_TAG events; text nodes and end tags are skipped
                    // until END_DOCUMENT.
                    event = parser.next(); //进入下一个元素并触发相应事件 
                }
            } catch (XmlPullParserException e) {
                // A parse failure ends the walk early. Entries already added are kept, and the
                // buffered text still goes through the flush below.
                LogUtil.e(TAG, "", e);
            } catch (IOException e) {
                LogUtil.e(TAG, "", e);
            }

            // Text left after the last image or location becomes the final entry.
            if (ret.length() != 0 && voiceOrImg == false) {
                HashMap<String, String> temp = new HashMap<String, String>();
                temp.put(MSG_TEXT, ret.toString());
                result.add(temp);
            }
        }
        return result;
    }

    /**
     * When data is null it only logs. Otherwise the bytes are read as base64 and decoded before
     * writing; invalid base64 makes Base64.decode throw IllegalArgumentException before
     * FileManager is called. Example: name "abc" and type "jpg" write to Constants.THUMBNAIL_DIR +
     * "abc.jpg".
     */
    public static void writeThumbToFile(String name, String type, byte[] data) {
        // 写入缩略图
        if (data == null) {
            LogUtil.d(TAG, "没有缩略图");
        } else {
            String filename = Constants.THUMBNAIL_DIR + name + "." + type;
            LogUtil.i(TAG, "write 缩略图 " + filename);
            FileManager.writeByteArray2File(filename, Base64.decode(data, Base64.DEFAULT), new FileManager.OperateFinish() {
                @Override
                public void onOperateFinish(int errorCode) {
                    // Only codes 1, 225 and 226 produce a log or a toast; any other code is
                    // ignored silently.
                    switch (errorCode) {
                        case 1:
                            LogUtil.i(TAG, "缩略图写入成功");
                            break;
                        case 225:
                            // Toasts go through Utils.showToastInOtherThread rather than being
                            // shown directly from the callback.
                            Utils.showToastInOtherThread("没有SD卡");
                            break;
                        case 226:
                            Utils.showToastInOtherThread("SD卡空间不足，文件写入失败");
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }
}
