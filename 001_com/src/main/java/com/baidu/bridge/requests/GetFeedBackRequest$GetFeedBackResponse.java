package com.baidu.bridge.requests;

public class GetFeedBackRequest$GetFeedBackResponse extends
		com.baidu.bridge.request.Response2 {

	public int status = -1;

	@Override
	public boolean isSuccess() {
		return status == 0;
	}

}
