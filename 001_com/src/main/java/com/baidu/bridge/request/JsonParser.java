/*
 * Parses response text into an instance of the configured class with Gson; that class must be
 * Response2 or a subclass, or the cast fails.
 */
package com.baidu.bridge.request;

import android.text.TextUtils;

import com.baidu.bridge.utils.Logger;
import com.google.gson.Gson;

public class JsonParser implements ResponseParser {
	private Class type;
	
	public JsonParser(Class type) {
		this.type = type;
	}
	
	public Response2 parseJson(String jsonString, int protocol) {
		Response2 rsp = null;
		rsp = new Response2();
		// Null or empty text skips Gson and returns this preset parse-error response.
		rsp.setRetcode(Response2.ERR_CODE_PARSE);
		Logger.info("JsonParser", jsonString);
		try {
			 if (!TextUtils.isEmpty(jsonString)) {
				 rsp = (Response2) new Gson().fromJson(jsonString, type);
				 rsp.setRetcode(Response2.RET_CODE_SUCCESS);
			 }
		} catch (Exception e) {
			Logger.error("JsonParser",
					"exception while parsing json string", e);
			// Invalid JSON or a failed cast yields null, which HttpStringRequest turns into
			// ERR_CODE_PARSE.
			rsp = null;
		}
		return rsp;
	}
	
	@Override
	public Object parse(String result, int protocol) {
		return parseJson(result, protocol);
	}
}
