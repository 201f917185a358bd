/*
 * A command of type native/message, version 1.0, whose body is the wrapped NativeMessage
 * serialized to JSON with Gson.
 */
package com.baidu.bridge.pc.connect;

import com.baidu.bridge.msg.command.BaseCommand;
import com.google.gson.Gson;

public class NativeMessageCommand extends BaseCommand {
	private NativeMessage msg;
	public NativeMessageCommand (NativeMessage msg) {
		super("native", "message", "1.0");
		this.msg = msg;
	}
	@Override
	protected String createCommandBody() {
		Gson gson = new Gson();
		String body = gson.toJson(msg);
		return body;
	}

}
