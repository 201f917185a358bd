package com.baidu.bridge.requests;

public class CheckUpdateRequest$CheckUpdateResponse$UpdateInfo {
	public static final int UPDATE_NO_NEW_VESION = 0;
	public static final int UPDATE_NEW_VER = 1;
	public static final int UPDATE_FORCE_REPLACE = 2;
	public String version;
	public int update;
	public int forceUpdate;
	public String url;
	public String detail;
}
