package com.baidu.bridge.volley.http;

/**
 * Converts a raw response string into a T; the protocol code tells the parser which format to
 * expect.
 */
public interface IParser<T> {
	public T parse(String data, int protocol);
}
