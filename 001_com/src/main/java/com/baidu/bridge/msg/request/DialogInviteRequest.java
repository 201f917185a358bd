/*
 * Builds a sub_account "dialog_invite" request (version 1.1). The headers carry the current user's
 * uid and subid. The body is one self-closing element with the bid, site id and force value as
 * attributes.
 */
package com.baidu.bridge.msg.request;

import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.User;

public class DialogInviteRequest extends BaseRequest {
	
    
    String bid;
    String siteId;
    int force;
	
	public DialogInviteRequest(String bid,String siteId,int force) {
		super("sub_account", "dialog_invite", "1.1");
		
		User user = UserManager.getInstance().getUser();
		
		addHeader("uid",String.valueOf(UserManager.getInstance().getImid()));
		addHeader("subid",""+user.subid);
		
		this.bid=bid;
		this.siteId=siteId;
		this.force=force;
		
	}
	
	@Override
	protected String buildBody() {
		
		return "<dialog_invite bid=\""+bid+"\" "+"siteid=\""+siteId+"\" force=\""+force+"\"/>";
	}
}
