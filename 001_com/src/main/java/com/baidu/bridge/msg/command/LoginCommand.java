/*
 * Builds the login request (login/login, version 5.1). The four v_ values and the user's priority
 * go into head lines. The body is a login element holding a user element with account, password,
 * version, redirect count, priority, platform and client type. A send timeout or error is reported
 * to LoginLogic as a login failure.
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

public class LoginCommand extends BaseCommand {
    private static final String TAG = "Login";
    private String vUrl;
    private String vTime;
    private String vPeriod;
    private String vCode;
    private User user;

    public LoginCommand(String vUrl, String vTime, String vPeriod,
            String vCode, User user) {
        super("login", "login", "5.1");
        this.vUrl = vUrl;
        this.vTime = vTime;
        this.vPeriod = vPeriod;
        this.vCode = vCode;
        this.user = user;
        // Called only after the fields are assigned, because setCommandHead reads vUrl through
        // vCode and user.
        setCommandHead();
    }

    private void setCommandHead() {
        addCommandHead("v_url", vUrl);
        addCommandHead("v_time", vTime);
        addCommandHead("v_period", vPeriod);
        addCommandHead("v_code", vCode);
        addCommandHead("priority", user.priority + "");
    }

    @Override
    protected String createCommandBody() {

        XmlSerializer serializer = Xml.newSerializer();
        StringWriter sw = new StringWriter();
        try {
            serializer.setOutput(sw);
            serializer.startTag(null, "login");
            serializer.startTag(null, "user");
            // The account attribute is written only when account is non-null, while the remaining
            // attributes are written in every case.
            if (JudgmentUtil.isNotNull(user.account)){
                serializer.attribute(null, "account", user.account);
            }
            serializer.attribute(null, "password", user.password);
            serializer.attribute(null, "imversion", user.imversion);
            serializer.attribute(null, "redirect_times", user.redirectTimes + "");
            serializer.attribute(null, "priority", user.priority + "");
            serializer.attribute(null, "platform", user.platform);
            serializer.attribute(null, "client_type", user.clientType + "");
            serializer.endTag(null, "user");
            serializer.endTag(null, "login");
            serializer.endDocument();
        } catch (IllegalArgumentException e) {
            // On a serialization error the body is whatever was written before the failure.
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
        LoginLogic.getInstance().logLoginFailure("login timeout");
        return true;
    }
}
