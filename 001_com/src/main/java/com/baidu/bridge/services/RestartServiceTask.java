package com.baidu.bridge.services;

import android.content.Intent;

import com.baidu.bridge.BridgeApplication;

class RestartServiceTask implements Runnable {
    final NetworkService service;

    RestartServiceTask(NetworkService service) {
        this.service = service;
    }

    public void run() {
        Intent localIntent = new Intent();
        localIntent.setAction(NetworkService.ACTION_RESTART_NET_SERVICE);
        localIntent.setClass(BridgeApplication.application, NetworkService.class);
        BridgeApplication.application.startService(localIntent);
    }
}
