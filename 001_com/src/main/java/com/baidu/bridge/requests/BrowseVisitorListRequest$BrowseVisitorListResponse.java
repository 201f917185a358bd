package com.baidu.bridge.requests;

public class BrowseVisitorListRequest$BrowseVisitorListResponse extends
		com.baidu.bridge.request.Response2 {

	public BrowseVisitorListRequest$BrowseVisitorListData data;
	public int status;
}
