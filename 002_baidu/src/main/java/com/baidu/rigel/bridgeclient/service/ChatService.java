package com.baidu.rigel.bridgeclient.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.baidu.rigel.bridgelogic.StatLogic;

/** Uploads the chat stats: type 1 (logout) sends the current ones, type 2 (chat open) resends the kept ones. */
public class ChatService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra gives type 0, and nothing is sent.
        int type = intent == null ? 0 : intent.getIntExtra("type", 0);
        if (type == 1) {
            StatLogic.sendMsi();
            StatLogic.sendMsf();
        } else if (type == 2) {
            StatLogic.resendMsi();
            StatLogic.resendMsf();
        }
        // Stops only if startId is the latest start, so a start still pending keeps the service
        // running.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
