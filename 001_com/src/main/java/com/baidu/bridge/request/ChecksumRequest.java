/*
 * Turns the header string produced by ByteRequest into a Response2 marked as a success, with that
 * string as its content MD5, and passes it to the RequestListener instead of a Volley listener.
 */
package com.baidu.bridge.request;

import com.android.volley.Response;

class ChecksumRequest extends ByteRequest {
	final ChecksumRequester requester;
	final RequestListener listener;
	
	ChecksumRequest(ChecksumRequester requester, int method, String url,
			Response.Listener listener, Response.ErrorListener errorListener, RequestListener requestListener) {
		super(method, url, listener, errorListener);
		this.requester = requester;
		this.listener = requestListener;
	}
	
	@Override
	protected void deliverResponse(String response) {
		Response2 rsp = new Response2();
		rsp.setRetcode(Response2.RET_CODE_SUCCESS);
		// May be null when the header was missing, but the retcode is still success.
		rsp.setContentMd5(response);
		if (listener != null) {
			listener.onRequestComplete(rsp);
		}
	}
}
