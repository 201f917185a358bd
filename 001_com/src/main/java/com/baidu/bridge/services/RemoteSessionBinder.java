/*
 * Binder handed out by RemoteSessionService whose answers come from RemoteBus: busy means a user
 * is logged in and connected means no net-connect error, while active is always false and status
 * always 0.
 */
package com.baidu.bridge.services;

import com.baidu.bridge.bus.RemoteBus;
import com.baidu.bridge.remote.RemoteSessionStub;

class RemoteSessionBinder extends RemoteSessionStub {
    final RemoteSessionService service;

    RemoteSessionBinder(RemoteSessionService service) {
        this.service = service;
    }

    public boolean isActive() {
        return false;
    }

    public boolean isBusy() {
        return RemoteBus.getInstance().isUserLogin();
    }

    public int getStatus() {
        return 0;
    }

    public boolean isConnected() {
        return !RemoteBus.getInstance().isNetConnectError();
    }
}
