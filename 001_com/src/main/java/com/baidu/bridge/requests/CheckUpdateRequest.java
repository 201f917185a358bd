/*
 * Asks the server whether a newer app version exists. It sends the installed version name with its
 * dots turned into commas, an encoded form of that string, and the channel read from the app's
 * manifest metadata. The reply is mapped onto CheckUpdateResponse, which counts as successful only
 * when status is 0. Because status defaults to -1, a reply without it reads as a failure.
 */
package com.baidu.bridge.requests;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.request.AbstractRequester2;
import com.baidu.bridge.request.JsonParser;
import com.baidu.bridge.request.RequestData;
import com.baidu.bridge.request.ResponseParser;
import com.baidu.bridge.utils.AppUtils2;
import com.baidu.bridge.utils.CodeUtil;
import com.baidu.bridge.utils.ConfigWriter;
import com.baidu.bridge.utils.Logger;

/**
 * check version
 */
public class CheckUpdateRequest extends AbstractRequester2 {

	@Override
	protected ResponseParser createParser() {
		return new JsonParser(CheckUpdateRequest.CheckUpdateResponse.class);
	}

	@Override
	protected RequestData createSendData() {
		RequestData requestData = new RequestData();

		String url = "http://" + ConfigWriter.getInstance().getHost() + ":" + ConfigWriter.getInstance().getPort()
				+ "/?module=mobile&controller=version&action=checkVersion";

		requestData.setUrl(url);
		requestData.setCacheEnabled(true);
		requestData.setAllowCache(false);

		String currentVersion = AppUtils2.getVersionName(BridgeApplication.application);
		// Example: version name 2.1.3 becomes 2,1,3, which is sent as version and also passed to
		// CodeUtil.encode to produce vcode.
		String version = currentVersion.replace(".", ",");

		String temp = "" + version;

		String vcode = CodeUtil.encode(temp);

		ApplicationInfo info = null;
		// A failure to read the application info is ignored; info stays null and channel is sent
		// as an empty string.
		try {
			info = BridgeApplication.application.getPackageManager()
					.getApplicationInfo(

							BridgeApplication.application.getPackageName(),
							PackageManager.GET_META_DATA);

		} catch (Exception e) {

		}

		String channel = "";

		if (info != null) {
			// Bundle.getString returns null for a missing BaiduMobAd_CHANNEL entry, so channel
			// would then be null rather than empty.
			channel = info.metaData.getString("BaiduMobAd_CHANNEL");
		}

		Logger.debug("AbstractRequester", "version::" + version
				+ "::temp::" + temp + "::vcode::" + vcode + "::channel::"
				+ channel);

		requestData.addParam("version", version);
		requestData.addParam("vcode", vcode);
		requestData.addParam("channel", channel);

		return requestData;
	}


	public static class CheckUpdateResponse extends
			com.baidu.bridge.request.Response2 {

		public CheckUpdateRequest.CheckUpdateResponse.UpdateInfo data;

		public int status = -1;

		@Override
		public boolean isSuccess() {
			return status == 0;
		}

		public static class UpdateInfo {
			public static final int UPDATE_NO_NEW_VESION = 0;
			public static final int UPDATE_NEW_VER = 1;
			public static final int UPDATE_FORCE_REPLACE = 2;
			public String version;
			public int update;
			public int forceUpdate;
			public String url;
			public String detail;
		}
	}
}
