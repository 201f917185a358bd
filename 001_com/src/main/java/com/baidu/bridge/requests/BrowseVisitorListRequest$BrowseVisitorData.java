package com.baidu.bridge.requests;

public class BrowseVisitorListRequest$BrowseVisitorData {

	public String bid;
	public int chatingStatus;
	public long enterTime;
	public int inviteStatus;
	public String ipProv;
	public int siteid;
	public int subId;
	public String fromWord;
	public String url;
	public int timeBeforeInviteAgain;
	public int viewPages;
	public int visType;

}
