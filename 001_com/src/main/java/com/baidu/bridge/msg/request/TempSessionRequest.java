/*
 * Builds a "security"/"verify" request, version 2.0, for a verification of a given MessageType.
 * The constructor stores its arguments and adds headers from them. buildBody writes a verify
 * element that wraps one user element holding the account details and fixed client attributes. On
 * timeout the request records a login failure through LoginLogic.
 */
package com.baidu.bridge.msg.request;

import android.util.Xml;

import com.baidu.bridge.entity.User;
import com.baidu.bridge.logic.LoginLogic;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.StringUtils;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 安全验证请求
 */
public class TempSessionRequest extends BaseRequest {
    public long uid;
    public String lid;
    public long friend;
    public long uid2;
    public MessageType type;
    private User user;

    public TempSessionRequest(MessageType type, long uid, String lid, long friend, long uid2, User user) {
        super("security", "verify", "2.0");
        this.uid = uid;
        this.lid = lid;
        this.friend = friend;
        this.uid2 = uid2;
        this.type = type;
        this.user = user;

        // The uid2 header is added before the headers that addParams adds.
        addHeader("uid2", String.valueOf(uid2));
        addParams();
    }

    private void addParams() {
        addHeader("needproxy", "1");
        addHeader("uid", String.valueOf(uid));
        addHeader("lid", lid);
        // Only VerifyCodeAddFriend sends the friend header; for every other type the friend field
        // is stored but not sent.
        switch (type) {
        case VerifyCodeAddFriend:
            addHeader("friend", String.valueOf(friend));
            break;
        default:
            break;
        }
        // Sends the numeric code rather than the enum name, e.g. VerifyCodeTmpSession becomes
        // "11".
        addHeader("type", "" + type.getCode());
    }

    @Override
    protected String buildBody() {
        XmlSerializer xmlSerializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            xmlSerializer.setOutput(writer);
            xmlSerializer.startTag(null, "verify");

            xmlSerializer.startTag(null, "user");
            // The account attribute is written only when StringUtils.isNotEmpty accepts
            // user.account. The password and version attributes are written unconditionally.
            if (StringUtils.isNotEmpty(user.account)) {
                xmlSerializer.attribute(null, "account", user.account);
            }
            xmlSerializer.attribute(null, "password", user.password);
            // The remaining attributes are constants: verify_code, mac, castkey and username are
            // empty, client_type is "4", platform is "android" and upgrade3 is "0".
            xmlSerializer.attribute(null, "verify_code", "");
            xmlSerializer.attribute(null, "version", user.imversion);
            xmlSerializer.attribute(null, "client_type", "4");
            xmlSerializer.attribute(null, "platform", "android");
            xmlSerializer.attribute(null, "upgrade3", "0");
            xmlSerializer.attribute(null, "mac", "");
            xmlSerializer.attribute(null, "castkey", "");
            xmlSerializer.attribute(null, "username", "");
            xmlSerializer.endTag(null, "user");

            xmlSerializer.endTag(null, "verify");
            xmlSerializer.endDocument();
        } catch (IllegalArgumentException e) {
            Logger.error("Verify", "", e);
        } catch (IllegalStateException e) {
            Logger.error("Verify", "", e);
        } catch (IOException e) {
            Logger.error("Verify", "", e);
        }

        return writer.toString();
    }

    @Override
    public boolean handleTimeout() {
        LoginLogic.getInstance().logLoginFailure("verify timeout");
        return true;
    }

    @Override
    public String toString() {
        // Leaves out the user, and with it the password.
        return "VerifyCommand [uid=" + uid + ", lid=" + lid + ", friend=" + friend + ", uid2=" + uid2
                + ", type=" + type + "]";
    }

}
