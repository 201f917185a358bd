package com.baidu.bridge.requests;

public class GetCommonWordRequest$GetCommonWordResponse extends
		com.baidu.bridge.request.Response2 {
	public int siteid;

	public String data;
}
