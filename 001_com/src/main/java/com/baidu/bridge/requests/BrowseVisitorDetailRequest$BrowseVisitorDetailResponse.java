package com.baidu.bridge.requests;

public class BrowseVisitorDetailRequest$BrowseVisitorDetailResponse extends
		com.baidu.bridge.request.Response2 {

	public BrowseVisitorDetailRequest$BrowseVisitorDetailData[] data;
	public int status;
}
