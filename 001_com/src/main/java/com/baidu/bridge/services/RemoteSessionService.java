/*
 * Service that hands the same RemoteSessionBinder to every client that binds. startRemoteSession
 * starts it through the application context and does not use its from argument; start commands get
 * the default Service handling.
 */
package com.baidu.bridge.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.remote.RemoteSessionStub;

public class RemoteSessionService extends Service {

    RemoteSessionStub binder = new RemoteSessionBinder(this);

    public static void startRemoteSession(String from) {
        Intent intent = new Intent();
        intent.setClass(BridgeApplication.application, RemoteSessionService.class);
        BridgeApplication.application.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

}
