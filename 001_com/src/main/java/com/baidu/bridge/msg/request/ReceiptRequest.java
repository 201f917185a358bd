/*
 * Builds a "msg"/"tmsg_ack" request, version 2.0, that carries everything in headers: the current
 * user's imid as uid, plus from, from_sub, to and ack. Its body is empty.
 */
package com.baidu.bridge.msg.request;

import com.baidu.bridge.data.UserManager;

public class ReceiptRequest extends BaseRequest {
	private long from;
	private long fromSub;
	private long to;
	private String ack;
	public ReceiptRequest(long from, long fromSub, long to,String ack) {
		super("msg", "tmsg_ack", "2.0");
		this.from = from;
		this.fromSub = fromSub;
		this.to = to;
		this.ack = ack;
		// Runs after the fields are assigned because addParams reads them.
		addParams();
	}
	
	private void addParams(){
		addHeader("uid", String.valueOf(UserManager.getInstance().getImid()));
		addHeader("from", String.valueOf(from));
		addHeader("from_sub", String.valueOf(fromSub));
		addHeader("to", String.valueOf(to));
		addHeader("ack", ack);
	}

	@Override
	protected String buildBody() {
		return "";
	}


}
