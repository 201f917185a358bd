/*
 * Runnable that SystemEventReceiver posts 1 second after it finds the network available. It stores
 * 131077 in networkState and, when a saved user qualifies for auto-login, sets that user as
 * current and starts the network service.
 */
package com.baidu.bridge.receiver;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.bus.ClientBus;
import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.data.UserDao;
import com.baidu.bridge.entity.User;
import com.baidu.bridge.logic.LoginLogic;
import com.baidu.bridge.utils.Logger;

class NetworkRestoreTask implements Runnable {

    final SystemEventReceiver receiver;

    NetworkRestoreTask(SystemEventReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        // 当这个时候，有可能是已经OFFLINE，也有可能是已经连接上网络。
        if (BridgeApplication.networkState != 131080 && ClientBus.getInstance().isLoggedIn()) {
            // This branch is taken only when the state differs from 131080 and the bus reports a
            // login; in every other case the restore below runs.
            Logger.debug("SystemEventReceiver", "APP 当前不是OFFLINE");
        } else {
            Logger.debug("SystemEventReceiver", "通知UI网络到达");

            BridgeApplication.networkState = 131077;

            User lastUser = UserDao.getInstance().getLastLoginUser();
            // 如果需要自动登录消息，开启消息服务。
            if (lastUser != null && lastUser.isLogin != 2 && lastUser.isLogin != 3) {
                // A missing saved user, or an isLogin value of 2 or 3, skips auto-login.
                Logger.info("SystemEventReceiver", "自动登录用户：" + lastUser.toString());
                // The current user is set before the service is started.
                LoginLogic.getInstance().currentUser = lastUser;
                receiver.startNetworkService("开启网络！");
            } else {
                Logger.info("SystemEventReceiver", "没有需要登录用户，忽略开启网络！");
            }

        }

        // This message is sent in both branches.
        MessageSender.getInstance().sendWhat(-16777200);
    }
}
