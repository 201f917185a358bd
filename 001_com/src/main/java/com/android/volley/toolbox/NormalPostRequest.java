/*
 * Volley request that sends an optional text body and hands back the raw response body as a String
 * instead of parsing JSON. The two-argument form picks GET or POST from the body. Decoding uses
 * the charset named in the response headers, and cache headers from the response go into the
 * result.
 */
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.baidu.bridge.utils.LogUtil;

import java.io.UnsupportedEncodingException;

public class NormalPostRequest extends JsonRequest<String> {

	public NormalPostRequest(int method, String url, String requestBody,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url,requestBody == null ? null : requestBody,
				listener, errorListener);
	}

	public NormalPostRequest(String url, String requestBody,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// Only a null body gives GET. Any non-null body, even an empty string, gives POST.
		this(requestBody == null ? Method.GET
				: Method.POST, url, requestBody, listener,
				errorListener);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// The charset comes from the response's Content-Type header.
			parsed = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			LogUtil.d("res", parsed);
			return Response.success(parsed,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// A charset name the platform can't decode turns into a ParseError for the error
			// listener.
			return Response.error(new ParseError(e));
		}
	}
}
