package com.baidu.bridge.requests;

import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.User;
import com.baidu.bridge.request.AbstractRequester2;
import com.baidu.bridge.request.RequestData;
import com.baidu.bridge.request.ResponseParser;
import com.baidu.bridge.utils.ConfigWriter;

public class BrowseVisitorListRequest extends AbstractRequester2 {

	@Override
	protected ResponseParser createParser() {
		return new BrowseVisitorListParser();

	}

	@Override
	protected RequestData createSendData() {

		// CLIENTTYPE=4

		RequestData request = new RequestData();

		User user = UserManager.getInstance().getUser();

		String ip = ConfigWriter.getInstance().getHost();
		String port = ConfigWriter.getInstance().getPort() + "";

		String url = "http://" + ip + ":" + port + "/v3/?"
				+ "module=default&controller=visitor" + "&action=data"
				+ "&push_num=200";
		request.setUrl(url);
		request.setCacheEnabled(true);
		request.setAllowCache(true);

		if (user != null) {
			request.setCookie("SESSIONID=" + user.getSessionId());
			request.addHeader("CLIENTTYPE", "CLIENTTYPE=4");

		}

		return request;
	}

}
