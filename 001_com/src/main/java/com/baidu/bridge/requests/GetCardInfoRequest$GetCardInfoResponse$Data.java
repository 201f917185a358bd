package com.baidu.bridge.requests;

public class GetCardInfoRequest$GetCardInfoResponse$Data {
	public String id;

	public GetCardInfoRequest$GetCardInfoResponse$Data(
			GetCardInfoRequest$GetCardInfoResponse outerInstance) {
		outerinstance = outerInstance;
	}

	public String adddate;
	public String addtime;
	public String mainid;
	public String subid;
	public String bid;
	public String siteid;
	public String name;
	public String gender;
	public String age;
	public String level;
	public String comments;
	public String customized;
	public String result;
	public String email;
	public String weixin;
	public String modtime;
	public String deltag;
	public String oldbid;
	public String qq;
	public String telephone;
	public String usermask;
	public String visitortype;
	final GetCardInfoRequest$GetCardInfoResponse outerinstance;
}
