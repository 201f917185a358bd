package com.baidu.bridge.request;

public interface ResponseParser {

	/**
	 * protocol is the requester's mProtocol. HttpStringRequest casts the result to Response2.
	 */
	public Object parse(String result, int protocol);
}
