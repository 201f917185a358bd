/*
 * Requests user data fields for a site. The headers carry the current user's uid and subid plus
 * the site id from the constructor argument. The body is one data element whose field attribute
 * holds the caller's fields string unchanged.
 */
package com.baidu.bridge.msg.command;

import android.util.Xml;

import com.baidu.bridge.common.AccountUtil;
import com.baidu.bridge.utils.LogUtil;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 用户信息获取
 */
public class UserGetData extends BaseCommand {
    private static final String TAG = "UserGetData";
    private int siteid;
    private String fields;

    public UserGetData(int siteid, String fields) {
        super("user", "get_data", "2.0");
        this.fields = fields;
        this.addCommandHead("uid", String.valueOf(AccountUtil.getInstance().getNowUserId()));
        this.addCommandHead("subid", String.valueOf(AccountUtil.getInstance().getNowUser().subid));
        this.addCommandHead("siteid", String.valueOf(siteid));
    }

    @Override
    protected String createCommandBody() {

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            // If the serializer throws, the error is only logged and the returned body is whatever
            // reached the writer, which may be empty or partial.
            serializer.setOutput(writer);
            serializer.startTag(null, "data");
            serializer.attribute(null, "field", fields);
            serializer.endTag(null, "data");
            serializer.endDocument();
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "", e);
        } catch (IllegalStateException e) {
            LogUtil.e(TAG, "", e);
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
        }

        String str = writer.toString();
        return str;

    }
}
