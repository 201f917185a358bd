/*
 * Records app status messages: for what code 196608 it logs the state name and stores arg1 in
 * BridgeApplication.appStatus.
 */
package com.baidu.bridge.services;

import android.os.Handler;
import android.os.Message;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.bus.NetworkStateNames;
import com.baidu.bridge.logic.LoginLogic;
import com.baidu.bridge.utils.Logger;

final class AppStatusHandler extends Handler {
    AppStatusHandler() {
    }

    public void handleMessage(Message message) {
        if (message.what == 196608) {
            Logger.debug("MessageReceiverService", "AppStatus == " + NetworkStateNames.getNetworkStateName(message.arg1));
            BridgeApplication.appStatus = message.arg1;
            // The check runs after the store, so loginStartTime is stamped whenever status 131074
            // arrives; other codes leave it untouched.
            if (131074 == BridgeApplication.appStatus) {
                LoginLogic.getInstance().loginStartTime = System.currentTimeMillis();
            }
        }
    }
}
