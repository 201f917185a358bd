/*
 * Callback that receives the final Response2 of a request, whether it succeeded, failed to parse
 * or hit a network error.
 */
package com.baidu.bridge.request;

public interface RequestListener {
	public void onRequestComplete(Response2 rsp);
}
