package com.baidu.bridge.requests;

import com.baidu.bridge.utils.ConfigWriter;
import com.baidu.bridge.request.AbstractRequester2;
import com.baidu.bridge.request.JsonParser;
import com.baidu.bridge.request.RequestData;
import com.baidu.bridge.request.ResponseParser;
import com.baidu.bridge.request.Response2;

/** Asks the web host for a PUT url + token for a chat file (port of rigel GetUploadUrlRequest). */
public class GetUploadUrlRequest extends AbstractRequester2 {
	private String bcsName;

	/**
	 * Must be set before sending. If it is never set, the url ends with "file=null".
	 */
	public void setBcsName(String bcsName) {
		this.bcsName = bcsName;
	}

	@Override
	protected ResponseParser createParser() {
		return new JsonParser(GetUploadResponse.class);
	}

	@Override
	protected RequestData createSendData() {
		RequestData request = new RequestData();
		// Goes to the web server and port, not the config host the report requests use.
		request.setUrl("http://" + ConfigWriter.getInstance().getWebServer() + ":" + ConfigWriter.getInstance().getWebPort()
				+ "/v3/?module=im&controller=frontUrl&action=uploadUrl&m=PUT&file=" + bcsName);
		request.setAllowCache(false);
		return request;
	}

	public static class GetUploadResponse extends Response2 {
		public String status;
		public Data data;

		public Data getData() {
			return data;
		}

		@Override
		public boolean isSuccess() {
			// Unlike status alone, success also requires data, so getData is non-null whenever
			// isSuccess is true.
			return "0".equals(status) && data != null;
		}

		public static class Data {
			public String url;
			public String token;

			public String getUrl() {
				return url;
			}

			public String getToken() {
				return token;
			}
		}
	}
}
