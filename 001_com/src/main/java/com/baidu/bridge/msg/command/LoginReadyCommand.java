/*
 * Builds the user/login_ready request, version 2.0, with a uid head for the current account. Its
 * body is a login element whose user element is filled from the current user's status, version,
 * platform and client type. It also carries a fixed locale id, a software id from MobileUtil2 and
 * a fixed vstate_max_count. Send failures are reported to LoginLogic as a login failure.
 */
package com.baidu.bridge.msg.command;

import android.util.Xml;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.common.AccountUtil;
import com.baidu.bridge.logic.LoginLogic;
import com.baidu.bridge.utils.LogUtil;
import com.baidu.bridge.utils.MobileUtil2;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class LoginReadyCommand extends BaseCommand {
    private static final String TAG = "LoginReadyCommand";

    public LoginReadyCommand() {
        super("user", "login_ready", "2.0");
        addCommandHead("uid",
                String.valueOf(AccountUtil.getInstance().getNowUserId()));
    }

    @Override
    protected String createCommandBody() {

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter sw = new StringWriter();
        try {
            serializer.setOutput(sw);
            serializer.startTag(null, "login");
            serializer.startTag(null, "user");
            // The current user is read each time createCommand runs, so a status change made
            // before sending shows up in the body.
            serializer.attribute(null, "status", "" + AccountUtil.getInstance().getNowUser().userStatus);
            serializer.attribute(null, "imversion", AccountUtil.getInstance()
                    .getNowUser().imversion);
            serializer.attribute(null, "localeid", "2052");
            serializer.attribute(null, "platform", AccountUtil.getInstance()
                    .getNowUser().platform);
            serializer.attribute(null, "pc_hash",
                    MobileUtil2.getSoftwareUUID(BridgeApplication.context));
            serializer.attribute(null, "client_type", AccountUtil.getInstance()
                    .getNowUser().clientType + "");
            serializer.attribute(null, "vstate_max_count", "200");

            serializer.endTag(null, "user");
            serializer.endTag(null, "login");
            serializer.endDocument();
        } catch (IllegalArgumentException e) {
            LogUtil.e(TAG, "", e);
        } catch (IllegalStateException e) {
            LogUtil.e(TAG, "", e);
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
        }
        return sw.toString();
    }

    @Override
    public boolean onSendFailed() {
        // Logs a loginReady timeout and returns true, where the base class returns false.
        LoginLogic.getInstance().logLoginFailure("loginReady time out");
        return true;
    }
}
