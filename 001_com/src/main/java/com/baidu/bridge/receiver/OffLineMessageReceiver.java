/*
 * Broadcast receiver that, for any non-null intent and whatever its action, runs the application's
 * offline-message handling and then its offline-status handling.
 */
package com.baidu.bridge.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.appinfo.PortalHelper;

public class OffLineMessageReceiver  extends BroadcastReceiver {
	/**
	 * Both action names are prefixed with PortalHelper.packageName when the class loads.
	 */
	public static final String ACTION_MESSAGE = PortalHelper.packageName + ".OffLineMessage.Message";
	public static final String ACTION_STATUS = PortalHelper.packageName + ".OffLineMessage.Status";
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			// The casts assume the application context is a BridgeApplication; any other class
			// throws ClassCastException.
			if (context.getApplicationContext() != null) {
				((BridgeApplication) context.getApplicationContext()).handleOfflineMessage();
				((BridgeApplication) context.getApplicationContext()).handleOfflineStatus();
			}
		}
	}

}
