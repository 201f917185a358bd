package com.baidu.bridge.requests;

public class GetAutoWordRequest$GetAutoWordResponse extends
		com.baidu.bridge.request.Response2 {

	public GetAutoWordRequest$GetAutoWordResponse$Data data;

}
