/*
 * Asks for one named field of user data with a "user"/"get_data" request, version 2.0. The
 * constructor takes the uid and subid headers from UserManager's current user. Its int argument is
 * sent as the siteid header. The body is a single data element whose field attribute names the
 * requested field.
 */
package com.baidu.bridge.msg.request;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.utils.Logger;

/**
 * 获取用户某些数据
 */
public class UserGetData extends BaseRequest {
    private String field;

    public UserGetData(int uid, String field) {
        super("user", "get_data", "2.0");
        this.field = field;
        addHeader("uid", String.valueOf(UserManager.getInstance().getImid()));
        addHeader("subid", String.valueOf(UserManager.getInstance().getUser().subid));
        // The constructor parameter named uid ends up in siteid; the uid header comes from
        // UserManager's imid.
        addHeader("siteid", String.valueOf(uid));
    }

    @Override
    protected String buildBody() {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            xmlSerializer.setOutput(writer);
            xmlSerializer.startTag(null, "data");
            // The request asks for exactly one field per instance.
            xmlSerializer.attribute(null, "field", field);
            xmlSerializer.endTag(null, "data");
            xmlSerializer.endDocument();
        } catch (IllegalArgumentException e) {
            Logger.error("UserGetData", "", e);
        } catch (IllegalStateException e) {
            Logger.error("UserGetData", "", e);
        } catch (IOException e) {
            Logger.error("UserGetData", "", e);
        }

        return writer.toString();
    }
}
