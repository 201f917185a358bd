/*
 * Builds one of two message operations. A tag of "delete" targets the default/mess delete action.
 * Any other tag, null included, targets the mobile/message changeStatus action and adds the
 * entity's dispose value as status. Both send the site id and message id, and the reply is mapped
 * onto GetDeletedMsgListResponse.
 */
package com.baidu.bridge.requests;

import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.MsgListItemEntity;
import com.baidu.bridge.request.AbstractRequester2;
import com.baidu.bridge.request.JsonParser;
import com.baidu.bridge.request.RequestData;
import com.baidu.bridge.request.ResponseParser;
import com.baidu.bridge.utils.ConfigWriter;

public class DeleteOrDisposeMsgRequest extends AbstractRequester2 {

	private MsgListItemEntity msgListItemEntity;
	private String tag;

	public DeleteOrDisposeMsgRequest(MsgListItemEntity msgListItemEntity,
			String tag) {
		this.msgListItemEntity = msgListItemEntity;
		this.tag = tag;

	}

	@Override
	protected ResponseParser createParser() {
		return new JsonParser(DeleteOrDisposeMsgRequest.GetDeletedMsgListResponse.class);
	}

	@Override
	protected RequestData createSendData() {

		RequestData request = new RequestData();

		String action = null;

		if ("delete".equals(tag)) {
			action = "&action=delete";
		} else {
			action = "&action=changeStatus";
		}

		String ip = ConfigWriter.getInstance().getHost();
		String port = ConfigWriter.getInstance().getPort() + "";
		String url = "http://" + ip + ":" + port + "/v3/?"
				+ "module=mobile&controller=message" + action;

		// The mobile/message URL is set first and then replaced for delete, so delete requests
		// never use the mobile module.
		request.setUrl(url);

		if ("delete".equals(tag)) {
			request.setUrl("http://" + ip + ":" + port + "/v3/?"
					+ "module=default&controller=mess" + action);
		}

		request.setCacheEnabled(true);
		request.setAllowCache(false);
		// The user is read without a null check, so a user must be logged in before this request
		// is built.
		request.setCookie("SESSIONID="
				+ UserManager.getInstance().getUser().getSessionId());
		if ("delete".equals(tag)) {

			request.addParam("siteid", msgListItemEntity.getSiteId());
			request.addParam("messid", msgListItemEntity.msgId);
		} else {
			request.addParam("siteid", msgListItemEntity.getSiteId());
			request.addParam("messid", msgListItemEntity.msgId);
			request.addParam("status", msgListItemEntity.dispose);

		}

		return request;

	}

	public static class GetDeletedMsgListResponse extends
			com.baidu.bridge.request.Response2 {

		public int status = -1;
	}
}
