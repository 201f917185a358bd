/*
 * Handles the result of a web login request. The JSON body is parsed into a single login entity.
 * On a connect code of 0 with HTTP 200, that entity goes to the subclass through
 * onWebLoginComplete. Any other outcome is reported to the UI as a no-response error, and the
 * subclass callback is not invoked.
 */
package com.baidu.bridge.net;

import com.baidu.bridge.entity.BaseEntity;
import com.baidu.bridge.entity.WebLoginEntity;
import com.baidu.bridge.ipc.UIEvent;
import com.baidu.bridge.listener.BaseHttpObserverListener;
import com.baidu.bridge.listener.BaseParserInterface;
import com.baidu.bridge.msg.parser.ParserUtil;
import com.baidu.bridge.msg.parser.StausCode;
import com.baidu.bridge.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * xmpp服务器登录
 */
public abstract class BridgeLogin implements BaseParserInterface, BaseHttpObserverListener {

	private static final String TAG = "BridgeLogin";

	@Override
	public void setProcessText(String text) {
	}

	@Override
	public void taskComplete(BaseEntity result) {
		LogUtil.i(TAG, "BridgeLogin:taskComplete::result::" + result.toString());

		if (result.getConnectCode() == 0 && result.getResposeCode() == 200) {
			@SuppressWarnings("unchecked")
			List<WebLoginEntity> weblists = (List<WebLoginEntity>) result.getObjectData();

			WebLoginEntity entity;
			// A missing or empty list still reaches the subclass, with a null entity and the
			// result's status.
			if (weblists == null || weblists.size() == 0) {
				onWebLoginComplete(result.getStatus(), result.getStatusText(), null);
				return;
			}

			entity = weblists.get(0);

			onWebLoginComplete(result.getStatus(), result.getStatusText(), entity);
		} else {
			UIEvent.getInstance().notifications(-16777214, 3,
					StausCode.WEB_ERROR_NORESPONSE.getValue(), "Web服务器无应答", null);
		}
	}

	/**
	 * 返回登入结果
	 * 
	 * @param status
	 * @param statusDes
	 * @param entity
	 */
	protected abstract boolean onWebLoginComplete(int status, String statusDes, WebLoginEntity entity);

	@Override
	public List<?> parserDataToObjectArray(String message) {

		// The returned list always holds exactly one entity. If parsing throws, fields set before
		// the failure keep their values and the rest stay at their defaults.
		WebLoginEntity wle = new WebLoginEntity();

		try {
			JSONObject result = new JSONObject(message);

			if (result.has("siteid")) {
				int siteId = ParserUtil.getPropertyInt(result, "siteid");
				wle.siteId = siteId;
			}

			if (result.has("sessionid")) {
				String sessionid = ParserUtil.getProperty(result, "sessionid");
				wle.sessionId = sessionid;
			}

			if (result.has("versiontype")) {
				String versionType = ParserUtil.getProperty(result, "versiontype");
				wle.versionType = versionType;
			} else {
				// An absent versiontype defaults to "3", whereas an absent siteid or sessionid
				// leaves that field unset.
				wle.versionType = "3";
			}

		} catch (Exception e) {
			LogUtil.v(TAG, e.getMessage().toString());
		}

		ArrayList<WebLoginEntity> weblist = new ArrayList<WebLoginEntity>();
		weblist.add(wle);
		return weblist;
	}
}
