package com.baidu.bridge.requests;

public class BrowseVisitorListRequest$BrowseVisitorListData {

	public int num;
	public BrowseVisitorListRequest$BrowseVisitorData[] info;
	public int countAll;
}
