package com.baidu.bridge.requests;

import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.MsgDataEntity;
import com.baidu.bridge.request.AbstractRequester2;
import com.baidu.bridge.request.JsonParser;
import com.baidu.bridge.request.RequestData;
import com.baidu.bridge.request.ResponseParser;
import com.baidu.bridge.utils.ConfigWriter;
import com.google.gson.Gson;

public class GetMessageListRequest extends AbstractRequester2 {

	private GetMsgListRequestEntity entity;
	private boolean forceRefresh;

	public GetMessageListRequest(GetMsgListRequestEntity entity, boolean forceRefresh) {
		this.entity = entity;
		this.forceRefresh = forceRefresh;
	}

	@Override
	protected ResponseParser createParser() {
		return new JsonParser(GetMessageListRequest.GetMsgListResponse.class);
	}

	@Override
	protected RequestData createSendData() {
		RequestData request = new RequestData();
		String ip = ConfigWriter.getInstance().getHost();
		String port = ConfigWriter.getInstance().getPort() + "";
		request.setUrl("http://" + ip + ":" + port + "/v3/?"
				+ "module=mobile&controller=message&action=getList");
		// A forced refresh turns the cache off, so the list is fetched again.
		request.setCacheEnabled(!forceRefresh);
		request.setAllowCache(false);
		// A logged-in user is required here. If getUser returns null, this throws
		// NullPointerException.
		request.setCookie("SESSIONID="
				+ UserManager.getInstance().getUser().getSessionId());
		// Gson names the JSON keys after the entity's fields, so renaming a field changes what the
		// server receives.
		request.addParam("data", new Gson().toJson(entity));
		return request;
	}

	public static class GetMsgListResponse extends
			com.baidu.bridge.request.Response2 {

		/**
		 * Defaults to -1 so that a reply without a status is not read as 0.
		 */
		public int status = -1;
		public String siteids;
		public MsgDataEntity data;
	}
}
