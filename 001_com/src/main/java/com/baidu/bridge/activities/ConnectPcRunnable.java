/*
 * Runnable that asks the shared tunnel singleton to reopen, passing an empty string, each time it
 * runs.
 */
package com.baidu.bridge.activities;

import com.baidu.bridge.tunnel.Tunnel;

class ConnectPcRunnable implements Runnable {
    final PcConnectActivity activity;

    ConnectPcRunnable(PcConnectActivity pcConnectActivity) {
        this.activity = pcConnectActivity;
    }

    @Override
    public void run() {
        Tunnel.getInstance().reOpen("");
    }
}
