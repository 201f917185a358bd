/*
 * String request that sends a raw byte array as its body, set through setData and returned by
 * getBody. Its parsed result is the Content-MD5 response header, not the body text.
 */
package com.baidu.bridge.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.baidu.bridge.utils.Logger;

import java.util.Map;

public class ByteRequest extends StringRequest {
	private byte[] data;
	
	public ByteRequest(int method, String url, Response.Listener listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}
	
	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		// Stays null when the response is null or has no Content-MD5 header, so a null string is
		// what gets delivered.
		String header = null;
		if (response != null) {
			Map<String, String> headers = response.headers;
			if (headers.containsKey("Content-MD5")) {
				header = headers.get("Content-MD5");
			}
		}
		
		Logger.debug("res", header);
		return Response.success(header, HttpHeaderParser.parseCacheHeaders(response));
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	@Override
	public byte[] getBody() {
		return data;
	}
}
