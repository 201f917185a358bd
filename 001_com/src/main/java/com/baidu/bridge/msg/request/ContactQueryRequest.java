/*
 * Builds a contact "query" request (version 3.15) for the extended profile fields of one or more
 * contacts. Either constructor adds the uid header and sets the friends list. buildBody then
 * serializes a single <query> element whose id attribute is the contacts' imIds joined by ';'.
 * Serializer exceptions are logged, and whatever was written so far is returned as the body.
 */
package com.baidu.bridge.msg.request;

import android.util.Xml;

import com.baidu.bridge.data.ProfileFields;
import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.Friends;
import com.baidu.bridge.utils.Logger;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class ContactQueryRequest extends ContactRequest {

    private List<Friends> friends;
    private List<Integer> ids;
    
    private boolean useIds;
    
	/**
	 * The single-contact form wraps the id in a new Friends entry, so buildBody handles both
	 * constructors the same way.
	 */
	public ContactQueryRequest(long friendId) {
		super("query", "3.15");
		
		putUid();
		
		friends = new ArrayList<Friends>();
		
		Friends contact = new Friends(friendId);

		friends.add(contact);
	}
	
	/**
	 * Only the reference is stored, so changes to the list before the packet is built appear in
	 * the body.
	 */
	public ContactQueryRequest(List<Friends> friends) {
		super("query", "3.15");

		putUid();
		
		this.friends = friends;
	}
	
	private void putUid() {
		addHeader("uid", String.valueOf(UserManager.getInstance().getImid()));
	}
	
    @Override
    protected String buildBody() {
    	XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		
		try {
			serializer.setOutput(writer);
			
			serializer.startTag(null, "query");
			
			serializer.attribute(null, "fields", ProfileFields.EXTENDED_FIELDS);
			
			StringBuffer ids = new StringBuffer();
			
			if(useIds) {
				for(Integer imId: this.ids) {
					ids.append(imId).append(";");
				}
			} else {
				for(Friends contact: friends) {
					ids.append(contact.imId).append(";");
				}
			}			
			
			// Drops the trailing ';' left by the loop, so "11;22;" becomes "11;22". An empty list
			// yields id="".
			if(ids != null && ids.length() > 0) {
				ids.deleteCharAt(ids.length() - 1);
			}
			
			serializer.attribute(null, "id", ids.toString());
			
			serializer.endTag(null, "query");
			
			serializer.endDocument();
		} catch (IllegalArgumentException e) {
			Logger.error("ContactQueryCommand", "", e);
		} catch (IllegalStateException e) {
			Logger.error("ContactQueryCommand", "", e);
		} catch (IOException e) {
			Logger.error("ContactQueryCommand", "", e);
		}

		return writer.toString();
    }
}
