/*
 * Requests buffered chat messages ("get_chat_msg", version 2.0) for one peer. The headers carry
 * the current user's uid and subid, the given start id and type 1. The body names the peer by bid.
 */
package com.baidu.bridge.msg.request;

import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.User;

public class BufferedMsgRequest extends BaseRequest {
	
    
    String bid;
    
	
	public BufferedMsgRequest(String bid,String maxid) {
		super("buffered_msg", "get_chat_msg", "2.0");
		
		User user = UserManager.getInstance().getUser();
		
		addHeader("uid",String.valueOf(UserManager.getInstance().getImid()));
		addHeader("subid",""+user.subid);
		// maxid is passed through unchanged as start_id.
		addHeader("start_id", maxid);
		addHeader("type", "1");
		this.bid=bid;
		
	}
	
	@Override
	protected String buildBody() {
		
		return "<msg_from bid=\""+bid+"\"/>";
	}
}
