/*
 * Builds the XML body of a "user"/"set" command that reports the current user's status, with an
 * optional message joined to the status code.
 */
package com.baidu.bridge.msg.command;

import android.util.Xml;

import com.baidu.bridge.common.AccountUtil;
import com.baidu.bridge.utils.LogUtil;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 用户更新状态
 */
public class UserSetStatus extends BaseCommand{
    private static final String TAG = "UserSetStatus";

    public int status;
    private String msg;

    public UserSetStatus(int status, String msg) {
        super("user", "set", "2.0");
        this.status = status;
        this.msg = msg;
        // The uid head is read once, at construction, so it holds whoever is signed in at that
        // moment.
        addCommandHead("uid", String.valueOf(AccountUtil.getInstance().getNowUserId()));
    }

    @Override
    protected String createCommandBody() {
        final XmlSerializer serializer = Xml.newSerializer();
        final StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startTag(null, "user");
            serializer.startTag(null, "account");
            // Status 1 with msg "busy" gives status="1;busy", and status 1 with a null msg gives
            // just "1".
            serializer.attribute(null, "status", status + (msg == null ? "" : (";" + msg)));
            serializer.endTag(null, "account");
            serializer.endTag(null, "user");
            serializer.endDocument();
        } catch (final IllegalArgumentException e) {
            LogUtil.e(TAG, "" ,e);
        } catch (final IllegalStateException e) {
            LogUtil.e(TAG, "", e);
        } catch (final IOException e) {
            LogUtil.e(TAG, "", e);
        }
        // If serializing throws, the exception is logged and whatever the writer holds so far is
        // returned, which may be empty or partial.
        String str = writer.toString();
        LogUtil.d(TAG, "WWW" + str);
        return str;
    }
}
