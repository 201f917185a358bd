/*
 * Builds a contact query request, version 3.15. Its body is a single query element that lists the
 * extended profile fields and a semicolon-separated id list. The ids come either from a list of
 * integers or from the imId of each Friends entry, and the long constructor wraps one id in a
 * one-element Friends list. Every constructor adds a uid head taken from the current account.
 */
package com.baidu.bridge.msg.command;

import android.util.Xml;

import com.baidu.bridge.common.AccountUtil;
import com.baidu.bridge.data.ProfileFields;
import com.baidu.bridge.entity.Friends;
import com.baidu.bridge.utils.LogUtil;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class ContactQueryCommand extends ContactCommand {
	private static final String TAG_FIELDS = "fields";
	private static final String TAG_ID = "id";
	private static final String TYPE_TAG = "query";
	private static final String TAG = "ContactQueryCommand";
	private List<Friends> members;
	private List<Integer> memberIds;
	private boolean isGroup;

	public ContactQueryCommand(List<Friends> members) {
		super(TYPE_TAG, "3.15");
		setCommandHead();
		this.members = members;
	}
	public ContactQueryCommand(List<Integer> memberIds,boolean isGroup) {
		super(TYPE_TAG, "3.15");
		setCommandHead();
		this.isGroup = isGroup;
		this.memberIds = memberIds;
	}
	public ContactQueryCommand(long member) {
		super(TYPE_TAG, "3.15");
		setCommandHead();
		List<Friends> memberList = new ArrayList<Friends>();
		Friends m = new Friends(member);
		memberList.add(m);
		this.members = memberList;
	}

	private void setCommandHead() {
		addCommandHead("uid", String.valueOf(AccountUtil.getInstance().getNowUserId()));
	}

	@Override
	protected String createCommandBody() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter sw = new StringWriter();
		try {
			serializer.setOutput(sw);

			serializer.startTag(null, TYPE_TAG);
			serializer.attribute(null, TAG_FIELDS,
					ProfileFields.EXTENDED_FIELDS);
			StringBuffer idList = new StringBuffer();
			// The integer list is used whenever it was given or isGroup is set; otherwise the
			// Friends list supplies the ids.
			if (isGroup || memberIds != null){
				for (Integer integer : memberIds) {
					idList.append(integer).append(";");
				}
			}else{
				for (Friends friend : members) {
					idList.append(friend.imId).append(";");
				}
			}
			// Drops the trailing separator, so ids 3 and 9 become "3;9". An empty list produces an
			// empty id attribute.
			if (idList != null && idList.length() > 0) {
				idList.deleteCharAt(idList.length() - 1);
			}
			serializer.attribute(null, TAG_ID, idList.toString());
			serializer.endTag(null, TYPE_TAG);
			serializer.endDocument();
		} catch (IllegalArgumentException e) {
			LogUtil.e(TAG, "", e);
		} catch (IllegalStateException e) {
			LogUtil.e(TAG, "", e);
		} catch (IOException e) {
			LogUtil.e(TAG, "", e);
		}
		// If serialization throws, the error is logged and whatever was written so far is returned
		// as the body.
		return sw.toString();
	}

}
