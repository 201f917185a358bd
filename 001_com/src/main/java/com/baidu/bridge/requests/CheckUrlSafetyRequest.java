/*
 * Sends a URL to the configured host's urlquery endpoint for checking and maps the JSON reply onto
 * CheckUrlSafetyResponse. That response's isSuccess depends only on whether a result array came
 * back, not on its contents.
 */
package com.baidu.bridge.requests;

import com.baidu.bridge.request.AbstractRequester2;
import com.baidu.bridge.request.JsonParser;
import com.baidu.bridge.request.RequestData;
import com.baidu.bridge.request.ResponseParser;
import com.baidu.bridge.utils.ConfigWriter;

public class CheckUrlSafetyRequest extends AbstractRequester2 {

	public CheckUrlSafetyRequest(String safeUrl) {

		url = safeUrl;
	}

	String url;

	@Override
	protected ResponseParser createParser() {
		return new JsonParser(CheckUrlSafetyRequest.CheckUrlSafetyResponse.class);
	}

	@Override
	protected RequestData createSendData() {

		RequestData request = new RequestData();

		// The URL being checked is concatenated as passed to the constructor and follows the fixed
		// ver, key and cid parameters.
		String url2 = "http://" + ConfigWriter.getInstance().getHost() + ":" + ConfigWriter.getInstance().getPort() + "/urlquery?ver=2.0&key=YOUR_API_KEY&cid=YOUR_CLIENT_ID&url="
				+ url;

		request.setUrl(url2);
		request.setCacheEnabled(true);
		request.setAllowCache(true);

		return request;

	}


	public static class CheckUrlSafetyResponse extends
			com.baidu.bridge.request.Response2 {

		public CheckUrlSafetyRequest.CheckUrlSafetyResponse.Result[] result;

		@Override
		public boolean isSuccess() {
			// An empty result array still counts as success; only a reply with no result field
			// fails.
			return result != null;
		}

		public static class Result {
			public int grand;
			public int main;
			public int sub;
			public int range;
			public String url;
		}
	}
}
