/*
 * Serializes a status update as a user element wrapping an account element. The account element's
 * status attribute holds the status number, followed by ';' and extra when extra is non-null. The
 * only constructor is protected and passes null for all three base arguments, so instances are
 * made from subclasses or from the same package.
 */
package com.baidu.bridge.msg.request;

import android.util.Xml;

import com.baidu.bridge.utils.Logger;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class UserSetStatus extends BaseRequest {
    public int status;
    private String extra;

    @Override
    protected String buildBody() {
        XmlSerializer xmlSerializer = Xml.newSerializer();

        StringWriter writer = new StringWriter();

        try {
            xmlSerializer.setOutput(writer);
            xmlSerializer.startTag(null, "user");

            xmlSerializer.startTag(null, "account");
            // Examples: status 2 with extra null gives "2", with extra "busy" gives "2;busy", and
            // with an empty extra gives "2;", since only null is checked.
            xmlSerializer.attribute(null, "status", status + (extra == null ? "" : (";" + extra)));
            xmlSerializer.endTag(null, "account");

            xmlSerializer.endTag(null, "user");
            xmlSerializer.endDocument();
        } catch (IllegalArgumentException e) {
            Logger.error("UserSetStatus", "", e);
        } catch (IllegalStateException e) {
            Logger.error("UserSetStatus", "", e);
        } catch (IOException e) {
            Logger.error("UserSetStatus", "", e);
        }

        // The result is logged at debug level before it is returned, even when serialization
        // stopped partway.
        String ret = writer.toString();
        Logger.debug("UserSetStatus", "WWW" + ret);
        return ret;
    }

    protected UserSetStatus() {
        super(null, null, null);
    }

}
