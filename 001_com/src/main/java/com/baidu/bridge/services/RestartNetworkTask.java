/*
 * Runnable posted by NetworkService.restartNetworkService that sends a restart intent carrying
 * ConfigWriter's server address as the server_address extra, which handleCommand passes to
 * RemoteBus.setUserId when it is not null.
 */
package com.baidu.bridge.services;

import android.content.Intent;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.utils.ConfigWriter;

final class RestartNetworkTask implements Runnable {
    public void run() {
        Intent intent = new Intent();
        intent.setAction(NetworkService.ACTION_RESTART_NET_SERVICE);
        intent.setClass(BridgeApplication.application, NetworkService.class);
        String address = ConfigWriter.getInstance().getServerAddress();
        intent.putExtra("server_address", address);
        BridgeApplication.application.startService(intent);
    }
}
