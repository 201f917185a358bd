/*
 * Every checksum request is a PUT that carries sendData's body as raw bytes, whatever the secure
 * and cache flags say; the result comes from a response header through ChecksumRequest.
 */
package com.baidu.bridge.request;

import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Response;

public abstract class ChecksumRequester extends AbstractRequester2 {
	@Override
	protected Request createRequest(RequestData sendData, Response.ErrorListener errorListener,
			RequestListener listener, ResponseParser parser) {
		int method = Method.PUT;
		String url = sendData.getUrl();
		ByteRequest request = new ChecksumRequest(this, method, url,
				null, errorListener, listener);
		request.setData(sendData.getBody());
		return request;
	}
}
