/*
 * Builds a "security"/"verify" command. The constructor stores the ids and the verification kind
 * and writes head entries from them. createCommandBody then writes the user's credentials and
 * client details as one XML user element. A failed send is logged through LoginLogic as a login
 * failure.
 */
package com.baidu.bridge.msg.command;

import android.util.Xml;

import com.baidu.bridge.entity.User;
import com.baidu.bridge.logic.LoginLogic;
import com.baidu.rigel.util.JudgmentUtil;
import com.baidu.bridge.utils.LogUtil;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 安全验证命令
 */
public class VerifyCommand extends BaseCommand {
    private static final String TAG = "Verify";
    private final static String NULL_VALUE = "";

    public long uid;
    public String lid;
    public long friend;
    public long uid2;
    public VerifyCodeType type;

    private User user;

    /**
     * All fields must be set before setCommandHead runs, because it reads uid, lid, friend and
     * type. The heads end up in this order: uid2, needproxy, uid, lid, friend if present, and
     * type.
     */
    public VerifyCommand(VerifyCodeType type, long uid, String lid,
                         long friend, long uid2, User u) {
        super("security", "verify", "2.0");
        this.uid = uid;
        this.lid = lid;
        this.friend = friend;
        this.uid2 = uid2;
        this.type = type;
        this.user = u;
        addCommandHead("uid2", String.valueOf(uid2)); //正在聊天对象IMid
        setCommandHead();
    }

    private void setCommandHead() {
        addCommandHead("needproxy", "1");
        addCommandHead("uid", String.valueOf(uid)); //自己IMid
        addCommandHead("lid", lid);
        switch (type) {
            // Only the add-friend kind carries the friend id, and every other kind leaves that
            // head out.
            case VerifyCodeAddFriend:
                addCommandHead("friend", String.valueOf(friend));
                break;
            default:
                break;
        }
        // Sends the explicit code rather than the ordinal, so VerifyCodeAddFriend becomes "2".
        addCommandHead("type", "" + type.getValue());
    }

    @Override
    protected String createCommandBody() {
        final XmlSerializer serializer = Xml.newSerializer();
        final StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startTag(null, "verify");
            {
                serializer.startTag(null, "user");
                // The account attribute is written only when JudgmentUtil.isNotNull accepts it.
                // All the other attributes are always written, and several of them are empty
                // strings.
                if (JudgmentUtil.isNotNull(user.account)) {
                    serializer.attribute(null, "account", user.account);
                }
                serializer.attribute(null, "password", user.password);
                serializer.attribute(null, "verify_code", NULL_VALUE);
                serializer.attribute(null, "version", user.imversion);
                // client_type is always the fixed text "4".
                serializer.attribute(null, "client_type", (4 + ""));
                serializer.attribute(null, "platform", "android");
                serializer.attribute(null, "upgrade3", "0");
                serializer.attribute(null, "mac", NULL_VALUE);
                serializer.attribute(null, "castkey", NULL_VALUE);
                serializer.attribute(null, "username", NULL_VALUE);
                serializer.endTag(null, "user");
            }
            serializer.endTag(null, "verify");
            serializer.endDocument();
        } catch (final IllegalArgumentException e) {
            LogUtil.e(TAG, "", e);
        } catch (final IllegalStateException e) {
            LogUtil.e(TAG, "", e);
        } catch (final IOException e) {
            LogUtil.e(TAG, "", e);
        }
        return writer.toString();
    }

    @Override
    public String toString() {
        // The user object, which holds the password, is left out of this text.
        return "VerifyCommand [uid=" + uid + ", lid=" + lid + ", friend="
                + friend + ", uid2=" + uid2 + ", type=" + type + "]";
    }

    @Override
    public boolean onSendFailed() {
        // Logs the failed send as a login failure with the reason "verify timeout", then returns
        // true.
        LoginLogic.getInstance().logLoginFailure(
                "verify timeout");
        return true;
    }
}
