package com.baidu.bridge.requests;

public class BrowseVisitorDetailRequest$BrowseVisitorDetailData {
	public String id;
	public String label;
	public String value;
}
