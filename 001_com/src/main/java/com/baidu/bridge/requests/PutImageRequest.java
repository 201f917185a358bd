package com.baidu.bridge.requests;

import com.baidu.bridge.request.AbstractRequester2;
import com.baidu.bridge.request.RequestData;
import com.baidu.bridge.request.ResponseParser;
import com.baidu.bridge.request.Response2;

/** PUTs the JPEG bytes to the upload url given by GetUploadUrlRequest. */
public class PutImageRequest extends AbstractRequester2 {
	private final byte[] data;
	private final String url;

	public PutImageRequest(byte[] data, String url) {
		this.data = data;
		this.url = url;
	}

	@Override
	protected ResponseParser createParser() {
		return new ResponseParser() {
			@Override
			public Object parse(String result, int protocol) {
				return new Response2(Response2.RET_CODE_SUCCESS);
			}
		};
	}

	@Override
	protected RequestData createSendData() {
		RequestData request = new RequestData();
		request.setUrl(url);
		request.setSecure(true);
		request.setBody(data);
		return request;
	}
}
