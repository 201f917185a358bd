/*
 * Volley string request built by AbstractRequester2. On success, the body text is parsed with the
 * requester's parser and mProtocol, translated when the result is a Translator, and delivered to
 * the RequestListener as a Response2. Request headers come from the RequestData's cookie and
 * header table. The parameters come from params or extraParams, depending on the stored method.
 */
package com.baidu.bridge.request;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.baidu.bridge.translate.Translator;
import com.baidu.bridge.utils.Logger;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 *实现volley库中StringRequest的一些实现，使其能满足业务需求
 */

class HttpStringRequest extends StringRequest {
	final AbstractRequester2 requester;
	final ResponseParser parser;
	final RequestListener listener;
	/**
	 * Kept so that getParams can choose the parameter table.
	 */
	final int method;
	final RequestData sendData;

	HttpStringRequest(AbstractRequester2 requester, int method, String url, Response.Listener listener,
			Response.ErrorListener errorListener, ResponseParser parser, RequestListener requestListener, int myMethod,
			RequestData sendData) {
		super(method, url, listener, errorListener);
		this.requester = requester;
		this.parser = parser;
		this.listener = requestListener;
		this.method = myMethod;
		this.sendData = sendData;
	}

	@Override
	protected void deliverResponse(String response) {
		Logger.debug("AbstractRequester_http", response);
		Response2 rsp = (Response2) parser.parse(response, requester.mProtocol);
		// A translated result replaces the parsed one, and an exception during translation is
		// treated like a failed parse.
		if (rsp instanceof Translator) {
			try {
				rsp = ((Translator) rsp).translate();
			} catch (Exception e) {
				rsp = null;
			}
		}
		// A null parser result and a failed translation both end as ERR_CODE_PARSE, so the
		// listener always receives a non-null Response2.
		if (rsp == null) {
			rsp = new Response2();
			rsp.setRetcode(Response2.ERR_CODE_PARSE);
		}
		if (listener != null) {
			listener.onRequestComplete(rsp);
		}
	}

	@Override
	public Map getHeaders() {
		Map<String, String> heads = new HashMap<String, String>();
		// A Cookie header is added only when the cookie is non-empty.
		if (!TextUtils.isEmpty(sendData.getCookie())) {
			heads.put("Cookie", sendData.getCookie());
		}
		Hashtable heads2 = sendData.getHeaders();
		// Table entries are copied after the cookie, so a "Cookie" key in the table replaces the
		// cookie value.
		if (heads2 != null && heads2.size() > 0) {
			for (String key : (Set<String>) heads2.keySet()) {
				heads.put(key, (String) heads2.get(key));
			}
		}
		return heads;
	}

	@Override
	protected Map getParams() throws AuthFailureError {
		Map map = super.getParams();
		// POST and PUT use params, GET uses extraParams, and any other method keeps the superclass
		// result.
		if (this.method == Method.POST || this.method == Method.PUT) {
			// POST请求参数
			map = sendData.getParams();
		} else if (this.method == Method.GET) {

			// GET请求参数
			map = sendData.getExtraParams();
		}

		return map;
	}
}
