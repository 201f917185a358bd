/*
 * Runnable that SystemEventReceiver posts 20 seconds after an offline event. It updates
 * networkState, stops the message tunnel, sends a bus message, clears pending unknown-friend ids
 * and notifies activities.
 */
package com.baidu.bridge.receiver;

import com.baidu.bridge.BaseActivity;
import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.logic.UnknownFriendFetcher;
import com.baidu.bridge.services.NetworkService;
import com.baidu.bridge.utils.Logger;

class NetworkLostTask implements Runnable {

    final SystemEventReceiver receiver;

    NetworkLostTask(SystemEventReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        Logger.info("SystemEventReceiver", "通知UI显示掉线");
        // Storing 131080 makes NetworkRestoreTask's later check take its restore branch.
        BridgeApplication.networkState = 131080;
        // 无网络强制断开消息线路
        NetworkService.stopTunnel("SystemEventReceiver无网络");
        MessageSender.getInstance().sendWhat(-16777205);
        // pendingImIds may be null, so it is cleared only when present.
        if (UnknownFriendFetcher.getInstance().pendingImIds != null) {
            UnknownFriendFetcher.getInstance().pendingImIds.clear();
        }
        BaseActivity.notifyNetworkLost();
    }
}
