package com.baidu.bridge.requests;

public class CheckUrlSafetyRequest$CheckUrlSafetyResponse extends
		com.baidu.bridge.request.Response2 {

	public CheckUrlSafetyRequest$CheckUrlSafetyResponse$Result[] result;

	@Override
	public boolean isSuccess() {
		return result != null;
	}

}
