package com.baidu.bridge.requests;

import com.baidu.bridge.request.AbstractRequester2;
import com.baidu.bridge.request.JsonParser;
import com.baidu.bridge.request.RequestData;
import com.baidu.bridge.request.ResponseParser;
import com.baidu.bridge.request.Response2;

/** Asks the web host for the download url of a received chat image ({status:"0",data:{url}}). */
public class BridgeImageUrlRequest extends AbstractRequester2 {
	private final String url;

	public BridgeImageUrlRequest(String url) {
		this.url = url;
	}

	@Override
	protected ResponseParser createParser() {
		return new JsonParser(ImageUrlResponse.class);
	}

	@Override
	protected RequestData createSendData() {
		RequestData request = new RequestData();
		// The url is sent exactly as given: no host, session cookie or parameters are added.
		request.setUrl(url);
		return request;
	}

	public static class ImageUrlResponse extends Response2 {
		public String status;
		public Data data;

		public Data getData() {
			return data;
		}

		@Override
		public boolean isSuccess() {
			// Only the string "0" counts as success. A missing status is null and fails.
			return "0".equals(status);
		}

		public static class Data {
			public String url;

			public String getUrl() {
				return url;
			}
		}
	}
}
