/*
 * Updates a user's personal comment. The uid passed in is the only header, and the body is a user
 * element wrapping an account element whose personal_comment attribute comes from the given User.
 * That User must be non-null, since the body builder logs and reads it directly. Serializer errors
 * are logged and the writer's content so far is returned.
 */
package com.baidu.bridge.msg.command;

import android.util.Xml;

import com.baidu.bridge.entity.User;
import com.baidu.rigel.util.JudgmentUtil;
import com.baidu.bridge.utils.LogUtil;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class UserSetCommand extends BaseCommand {
    private static final String TAG = "UserSetCommand";

    private User personalInfo;
    private int uid;

    public UserSetCommand(int uid, User mPersonalInfo) {
        super("user", "set", "2.0");
        this.uid = uid;
        this.personalInfo = mPersonalInfo;
        this.setCommandHead();
    }

    private void setCommandHead() {
        this.addCommandHead("uid", String.valueOf(uid));
    }

    @Override
    protected String createCommandBody() {
        LogUtil.d(TAG, "personInfoUpdate mPersonalInfo= "+personalInfo.toString());
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startTag(null, "user");
            serializer.startTag(null, "account");

            // A comment that JudgmentUtil reports as null is sent as an empty attribute, so
            // personal_comment is always present in the body.
            if (JudgmentUtil.isNotNull(personalInfo.personalComment))
                serializer.attribute(null, "personal_comment", personalInfo.personalComment);
            else
                serializer.attribute(null, "personal_comment", "");

            serializer.endTag(null, "account");
            serializer.endTag(null, "user");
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
