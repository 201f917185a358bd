/*
 * Submits a user's feedback text, username and device type to the mobile suggest controller,
 * adding the session cookie when a user is logged in. The reply maps onto GetFeedBackResponse,
 * which is successful only when status is 0. The -1 default makes a reply without status count as
 * a failure.
 */
package com.baidu.bridge.requests;

import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.FeedBackEntity;
import com.baidu.bridge.entity.User;
import com.baidu.bridge.request.AbstractRequester2;
import com.baidu.bridge.request.JsonParser;
import com.baidu.bridge.request.RequestData;
import com.baidu.bridge.request.ResponseParser;
import com.baidu.bridge.utils.ConfigWriter;

public class GetFeedBackRequest extends AbstractRequester2 {

	private FeedBackEntity feedBackEntity;

	public GetFeedBackRequest(FeedBackEntity feedEntity) {
		this.feedBackEntity = feedEntity;

	}

	@Override
	protected ResponseParser createParser() {
		return new JsonParser(GetFeedBackRequest.GetFeedBackResponse.class);
	}

	@Override
	protected RequestData createSendData() {

		RequestData request = new RequestData();

		String ip = ConfigWriter.getInstance().getHost();
		String port = ConfigWriter.getInstance().getPort() + "";
		String url = "http://" + ip + ":" + port + "/v3/?"
				+ "module=mobile&controller=suggest" + "&action=add";

		request.setUrl(url);
		request.setCacheEnabled(true);
		request.setAllowCache(false);

		User user = UserManager.getInstance().getUser();

		if (user != null) {
			request.setCookie("SESSIONID=" + user.getSessionId());

		}

		// feedBackEntity must be non-null when the request data is built. Its fields are sent as
		// given, and feedback is still sent when there is no session cookie.
		request.addParam("username", feedBackEntity.username);
		request.addParam("content", feedBackEntity.content);

		request.addParam("device_type", feedBackEntity.deviceType);

		return request;

	}

	public static class GetFeedBackResponse extends
			com.baidu.bridge.request.Response2 {

		public int status = -1;

		@Override
		public boolean isSuccess() {
			return status == 0;
		}

	}
}
