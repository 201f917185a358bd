package com.baidu.bridge.requests;

import com.baidu.bridge.request.AbstractRequester2;
import com.baidu.bridge.request.JsonParser;
import com.baidu.bridge.request.RequestData;
import com.baidu.bridge.request.ResponseParser;
import com.baidu.bridge.utils.ConfigWriter;

/**
 * Fetches the URL check rules from the config host, with no session cookie and default cache
 * settings.
 */
public class GetURLCheckRuleRequest extends AbstractRequester2 {

	@Override
	protected ResponseParser createParser() {
		return new JsonParser(GetURLCheckRuleRequest.GetURLCheckRuleResponse.class);
	}

	@Override
	protected RequestData createSendData() {
		RequestData request = new RequestData();
		request.setUrl("http://" + ConfigWriter.getInstance().getHost() + ":"
				+ ConfigWriter.getInstance().getPort()
				+ "/v3/?module=mobile&controller=url&action=getRule");
		return request;
	}

	public static class GetURLCheckRuleResponse extends
			com.baidu.bridge.request.Response2 {

		public GetURLCheckRuleRequest.GetURLCheckRuleResponse.Data data;

		public static class Data {
			/**
			 * Left as the parser fills it. Check for null before iterating.
			 */
			public String[] regular;
		}
	}
}
