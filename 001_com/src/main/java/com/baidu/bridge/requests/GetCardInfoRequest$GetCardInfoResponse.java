package com.baidu.bridge.requests;

public class GetCardInfoRequest$GetCardInfoResponse extends
		com.baidu.bridge.request.Response2 {
	public GetCardInfoRequest$GetCardInfoResponse$Data[] data;
}
