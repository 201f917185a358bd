/*
 * Base for "contact" requests: it fixes msgType, so subclasses supply only action and version.
 */
package com.baidu.bridge.msg.request;

public abstract class ContactRequest extends BaseRequest {
	public ContactRequest(String action, String version) {
		super("contact", action, version);
	}
}
