/*
 * Sends the "login_ready" step (user channel, version 2.0). buildBody serializes <login><user
 * .../></login> with these values: status and imversion from the current user, fixed locale,
 * platform, client type and count values, and the value of MobileUtil2.getImei as pc_hash.
 * Serializer exceptions are logged, and the partial text is returned as the body. On timeout, a
 * login failure is recorded through LoginLogic and true is returned.
 */
package com.baidu.bridge.msg.request;

import android.util.Xml;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.logic.LoginLogic;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.MobileUtil2;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class LoginReadyRequest extends BaseRequest {
	
	public LoginReadyRequest() {
		super("user", "login_ready", "2.0");
		
		addHeader("uid", String.valueOf(UserManager.getInstance().getImid()));
	}
	
    @Override
    protected String buildBody() {
    	XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		
		try {
			// The output must be set before the first startTag. endDocument flushes the
			// serializer, so the writer holds the full text when it is read.
			serializer.setOutput(writer);
			serializer.startTag(null, "login");
			
			serializer.startTag(null, "user");
			serializer.attribute(null, "status", "" + UserManager.getInstance().getUser().userStatus);
			serializer.attribute(null, "imversion", UserManager.getInstance().getUser().imversion);
			serializer.attribute(null, "localeid", "2052");
			serializer.attribute(null, "platform", "android");
			serializer.attribute(null, "pc_hash", MobileUtil2.getImei(BridgeApplication.context));
            serializer.attribute(null, "client_type", 4 + "");
            serializer.attribute(null, "vstate_max_count", "200");
			serializer.endTag(null, "user");
			
			serializer.endTag(null, "login");
			
			serializer.endDocument();
		} catch (IllegalArgumentException e) {
			Logger.error("LoginReadyCommand", "", e);
		} catch (IllegalStateException e) {
			Logger.error("LoginReadyCommand", "", e);
		} catch (IOException e) {
			Logger.error("LoginReadyCommand", "", e);
		}

		return writer.toString();
    }

    @Override
    public boolean handleTimeout() {
		LoginLogic.getInstance().logLoginFailure("loginReady time out");
        return true;
    }
}
