package com.baidu.bridge.requests;

public class GetAutoWordRequest$GetAutoWordResponse$Data {

	public int siteid;

	public GetAutoWordRequest$GetAutoWordResponse$Data(
			GetAutoWordRequest$GetAutoWordResponse outerInstance) {
		outerinstance = outerInstance;

		handleWelcome = null;
		welcomeMsg = null;
	}

	public String handleWelcome;

	public String welcomeMsg;

	final GetAutoWordRequest$GetAutoWordResponse outerinstance;

}
