/*
 * Builds the first login packet ("login"/"login", version 5.1). The constructor stores the four
 * verification values and the user, then writes the v_* values and a priority of 20 into headers.
 * buildBody serializes <login><user .../></login> from the stored user. Serializer exceptions are
 * logged and the text written so far is returned. On timeout, a login failure is recorded and true
 * is returned.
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

public class LoginRequest extends BaseRequest {
	
	private String vUrl;
	private String vTime;
	private String vPeriod;
	private String vCode;
	private User user;

	public LoginRequest(String vUrl, String vTime, String vPeriod,
			String vCode, User user) {
		super("login", "login", "5.1");
		this.vUrl = vUrl;
		this.vTime = vTime;
		this.vPeriod = vPeriod;
		this.vCode = vCode;
		this.user = user;
		
		putLoginParams();
	}

	private void putLoginParams(){
		addHeader("v_url", vUrl);
		addHeader("v_time", vTime);
		addHeader("v_period", vPeriod);
		addHeader("v_code", vCode);
		addHeader("priority", 20 + "");
	}
	
    @Override
    protected String buildBody() {
    	XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		
		try {
			// The user must be non-null by this point, since its fields are read below.
			serializer.setOutput(writer);
			serializer.startTag(null, "login");
			
			serializer.startTag(null, "user");
			// account is written only when it is not blank. password, imversion and the fixed
			// fields are always written.
			if(StringUtils.isNotBlank(user.account)){
				serializer.attribute(null, "account", user.account);
			}
			serializer.attribute(null, "password", user.password);
			serializer.attribute(null, "imversion", user.imversion);
			serializer.attribute(null, "redirect_times", "0");
			// The priority value repeats the one already placed in the headers.
			serializer.attribute(null, "priority", 20 + "");
			serializer.attribute(null, "platform", "android");
			serializer.attribute(null, "client_type", 4 + "");
			serializer.endTag(null, "user");
			
			serializer.endTag(null, "login");
			
			serializer.endDocument();
		} catch (IllegalArgumentException e) {
			Logger.error("Login", "", e);
		} catch (IllegalStateException e) {
			Logger.error("Login", "", e);
		} catch (IOException e) {
			Logger.error("Login", "", e);
		}

		return writer.toString();
    }
    
    @Override
    public boolean handleTimeout() {
		LoginLogic.getInstance().logLoginFailure("login timeout");
        return true;
    }
}
