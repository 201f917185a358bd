package com.baidu.bridge.requests;

public class CheckUpdateRequest$CheckUpdateResponse extends
		com.baidu.bridge.request.Response2 {

	public CheckUpdateRequest$CheckUpdateResponse$UpdateInfo data;

	public int status = -1;

	@Override
	public boolean isSuccess() {
		return status == 0;
	}
}
