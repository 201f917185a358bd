/*
 * Reports any Volley error to the requester's mListener as a Response2 with ERR_CODE_NET. The
 * error's details are not passed on, and nothing happens when no listener was set.
 */
package com.baidu.bridge.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * 网络或其他原因导致的请求错误的处理
 */

class NetErrorListener implements Response.ErrorListener {
	final AbstractRequester2 requester;

	NetErrorListener(AbstractRequester2 requester) {
		this.requester = requester;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (requester.mListener != null) {
			Response2 rsp = new Response2();
			rsp.setRetcode(Response2.ERR_CODE_NET);
			requester.mListener.onRequestComplete(rsp);
		}
	}
}
