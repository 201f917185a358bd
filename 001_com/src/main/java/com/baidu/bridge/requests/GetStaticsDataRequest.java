package com.baidu.bridge.requests;

import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.GetStaticsDataEntity;
import com.baidu.bridge.entity.GetStaticsResponseEntity;
import com.baidu.bridge.entity.SitesObjectEntity;
import com.baidu.bridge.request.AbstractRequester2;
import com.baidu.bridge.request.JsonParser;
import com.baidu.bridge.request.RequestData;
import com.baidu.bridge.request.ResponseParser;
import com.baidu.bridge.utils.ConfigWriter;

/**
 * 统计：tag "allSites" 取站点列表，"getReport" 取单个站点的报表。
 */
public class GetStaticsDataRequest extends AbstractRequester2 {

	private GetStaticsDataEntity entity;
	private String tag;

	/**
	 * Only valid with tag "allSites". Any other tag reads entity, which is null here.
	 */
	public GetStaticsDataRequest() {
	}

	public GetStaticsDataRequest(GetStaticsDataEntity entity) {
		this.entity = entity;
	}

	/**
	 * Must be called before the request is built. Parser and url both branch on it, and null or
	 * any other value means a report.
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	protected ResponseParser createParser() {
		// This choice must match the branch in createSendData, or the reply is parsed into the
		// wrong type.
		if ("allSites".equals(tag)) {
			return new JsonParser(GetStaticsDataRequest.GetStaticsSiteDataResponse.class);
		}
		return new JsonParser(GetStaticsDataRequest.GetStaticsDataRespose.class);
	}

	@Override
	protected RequestData createSendData() {
		RequestData request = new RequestData();
		String ip = ConfigWriter.getInstance().getHost();
		String port = ConfigWriter.getInstance().getPort() + "";
		String url = "http://" + ip + ":" + port + "/v3/?"
				+ "module=mobile&controller=report";
		if ("allSites".equals(tag)) {
			url = url + "&action=getSites";
		} else {
			// For example, siteId 12 and reportType 1 give
			// "&action=getReport&siteId=12&reportType=1".
			url = url + "&action=getReport&siteId=" + entity.siteId
					+ "&reportType=" + entity.reportType;
		}
		request.setUrl(url);
		request.setCacheEnabled(true);
		request.setAllowCache(false);
		// A logged-in user is required. A null user throws here.
		request.setCookie("SESSIONID="
				+ UserManager.getInstance().getUser().getSessionId());
		return request;
	}

	public static class GetStaticsSiteDataResponse extends
			com.baidu.bridge.request.Response2 {

		/**
		 * -1 keeps a missing status from reading as 0.
		 */
		public int status = -1;
		public SitesObjectEntity data;
	}

	public static class GetStaticsDataRespose extends
			com.baidu.bridge.request.Response2 {

		public int status = -1;
		public GetStaticsResponseEntity data;
	}
}
