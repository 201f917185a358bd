package com.baidu.bridge.requests;

import com.baidu.bridge.request.ChecksumRequester;
import com.baidu.bridge.request.RequestData;
import com.baidu.bridge.request.ResponseParser;

/** PUTs the file's bytes to the upload url given by GetUploadUrlRequest. */
public class PutImageRequest extends ChecksumRequester {
	private final byte[] data;
	private final String url;

	/**
	 * The caller's array is kept, not copied. Changing it before the send changes what is
	 * uploaded.
	 */
	public PutImageRequest(byte[] data, String url) {
		this.data = data;
		this.url = url;
	}

	@Override
	protected ResponseParser createParser() {
		return null; // ChecksumRequest answers with the Content-MD5
	}

	@Override
	protected RequestData createSendData() {
		RequestData request = new RequestData();
		request.setUrl(url);
		// The url comes from GetUploadUrlRequest and is used unchanged.
		request.setSecure(true);
		request.setBody(data);
		return request;
	}
}
