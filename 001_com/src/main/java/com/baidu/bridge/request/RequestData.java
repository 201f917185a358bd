/*
 * Holds what one request needs. It carries the URL, the secure and allowCache flags that
 * AbstractRequester2 uses to pick the HTTP method, a cookie, a header table, params sent with POST
 * or PUT, extraParams used with GET, and a raw body used by checksum requests. All tables start
 * empty.
 */
package com.baidu.bridge.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;

import java.util.Hashtable;

public class RequestData {
	public static String baseUrl = "";
	public static String baseHost = "";

	protected String url;
	protected String encoding = "utf-8";

	/**
	 * With secure false, turning this off makes the request a POST.
	 */
	protected boolean allowCache = true;

	/**
	 * When true, the request is a PUT whatever allowCache says.
	 */
	protected boolean secure = false;
	protected boolean shouldCache = true;
	private boolean cancelled = false;
	// 请求参数，POST请求时提交
	private Hashtable params = new Hashtable();
	// 额外参数，GET请求时提交
	private Hashtable extraParams = new Hashtable();

	private String cookie;
	private Hashtable headers = new Hashtable();
	protected byte[] body;
	protected boolean cacheEnabled = true;
	private boolean paused = false;
	// the retry policy
	private RetryPolicy retryPolicy = new DefaultRetryPolicy();

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 加入请求参数
	 */
	public void addParam(String key, String value) {
		// Pairs with a null key or value are dropped instead of reaching Hashtable, which rejects
		// nulls.
		if (key != null && value != null) {
			params.put(key, value);
		}
	}

	public void setShouldCache(boolean shouldCache) {
		this.shouldCache = shouldCache;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	/**
	 * 设置Cookie
	 */
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public void addHeader(String key, String value) {
		if (key != null) {
			// A null header value is stored as an empty string because Hashtable cannot hold null
			// values.
			if (value == null)
				headers.put(key, "");
			else
				headers.put(key, value);
		}
	}

	public void setCacheEnabled(boolean cacheEnabled) {
		this.cacheEnabled = cacheEnabled;
		// Turning caching off also clears shouldCache; turning it back on leaves shouldCache false
		// until setShouldCache(true) is called.
		if (!cacheEnabled)
			this.shouldCache = false;
	}

	public boolean isAllowCache() {
		return allowCache;
	}

	public String getCookie() {
		return cookie;
	}

	public void setAllowCache(boolean allowCache) {
		this.allowCache = allowCache;
	}

	public void setSecure(boolean secure) {
		this.secure = secure;
	}

	public boolean isSecure() {
		return secure;
	}

	public byte[] getBody() {
		return body;
	}

	/**
	 * Returns the live table, so the caller's later changes show up in the request.
	 */
	public Hashtable getParams() {
		return params;
	}

	public Hashtable getExtraParams() {
		return extraParams;
	}

	public Hashtable getHeaders() {
		return headers;
	}
}
