/*
 * Fallback runnable from NetworkService.onCreate that sends a restart intent without a
 * server_address extra, so handleCommand keeps the user id RemoteBus already holds.
 */
package com.baidu.bridge.services;

import android.content.Intent;

import com.baidu.bridge.BridgeApplication;

class RestartServiceTask implements Runnable {
    final NetworkService service;

    RestartServiceTask(NetworkService service) {
        this.service = service;
    }

    public void run() {
        Intent intent = new Intent();
        intent.setAction(NetworkService.ACTION_RESTART_NET_SERVICE);
        intent.setClass(BridgeApplication.application, NetworkService.class);
        BridgeApplication.application.startService(intent);
    }
}
