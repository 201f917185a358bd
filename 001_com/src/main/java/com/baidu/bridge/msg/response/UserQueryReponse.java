/*
 * Applies a user query result to the current user held by UserManager, not to fields of the
 * response. The constructor copies the base header fields and, when XML is present, parseUser
 * walks it. A user element sets the IM id, and an account element sets the account, profile and
 * head values.
 */
package com.baidu.bridge.msg.response;

import android.util.Xml;

import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.StringUtils;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取用户信息返回包
 */
public class UserQueryReponse extends BaseResponse {

	public UserQueryReponse(BaseResponse response) {
		superCommand = response.superCommand;
		command = response.command;
		type = response.type;
		version = response.version;
		seq = response.seq;
		contentLength = response.contentLength;
		contentType = response.contentType;
		code = response.code;

		xml = response.xml;
		if (xml != null) {
			parseUser();
		}
	}

	private void parseUser() {
		XmlPullParser xmlPull = Xml.newPullParser();
		StringReader reader = new StringReader(xml);
		try {
			xmlPull.setInput(reader);

			int event = xmlPull.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					// Every matching element writes to the same shared user object, so a later
					// element overwrites values set by an earlier one.
					if ("user".equals(xmlPull.getName())) {
						UserManager.getInstance().getUser().setImid(
								getIntAttribute(xmlPull, "uid"));
					}

					if ("account".equals(xmlPull.getName())) {
						UserManager.getInstance().getUser().setAccount(
								getStringAttribute(xmlPull, "baiduid"));
						UserManager.getInstance().getUser().setBirthday(
								getStringAttribute(xmlPull, "birthday"));
						UserManager.getInstance().getUser().setEmail(
								getStringAttribute(xmlPull, "email"));
						UserManager.getInstance().getUser().setName(
								getStringAttribute(xmlPull, "name"));
						UserManager.getInstance().getUser().setNickname(
								getStringAttribute(xmlPull, "nickname"));
						UserManager.getInstance().getUser().setPersonalComment(
								getStringAttribute(xmlPull, "personal_comment"));
						UserManager.getInstance().getUser().setPhone(
								getStringAttribute(xmlPull, "phone"));
						UserManager.getInstance().getUser().setSex(
								getIntAttribute(xmlPull, "sex"));
						// The head attribute is a semicolon list. With three or more parts, the
						// first and third are joined with a dot: "abc;1;png" gives "abc.png",
						// while "abc;1" has no third part and is stored whole.
						String sHead = getStringAttribute(xmlPull, "head");
						if(StringUtils.isNotEmpty(sHead)) {
							String[] tmp = sHead.split(";");
							String first = tmp[0];
							String last = tmp.length >= 3 ? tmp[2] : null;
							Logger.log("UserQueryReponse", "friend head ["+sHead+"]");
							UserManager.getInstance().getUser().setHead(last == null ? sHead : first+"."+last);
						} else {
							// An empty or absent head clears the stored head to null.
							UserManager.getInstance().getUser().setHead(null);
						}
					}

					break;
				}
				event = xmlPull.next();
			}
		} catch (XmlPullParserException e) {
			Logger.log("UserQueryReponse", "", e);
		} catch (IOException e) {
			Logger.log("UserQueryReponse", "", e);
		}
	}

}
