/*
 * Sticky service that registers the shared app-status and tunnel-status handlers with
 * MessageSender. Every start, whether through startClientService or a system restart, reruns
 * bindHandlers, so registration is repeated on each start command. When debug logging is on it
 * also listens for battery changes through BatteryReceiver. It offers no binding.
 */
package com.baidu.bridge.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.baidu.bridge.appinfo.PortalHelper;
import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.utils.Logger;

public class MessageReceiverService extends Service {

    public static final String ACTION_START_CLIENT_SERVICE = PortalHelper.packageName + ".intent.START_CLIENT_SERVICE";
    /**
     * Static handlers are created when the class loads and use that thread's looper; every
     * instance registers these same two objects.
     */
    public static Handler appStatusHandler = new AppStatusHandler();
    public static Handler tunnelStatusHandler = new TunnelStatusHandler();
    private BatteryReceiver batteryReceiver = new BatteryReceiver(this);

    public static void startClientService(Context context, String from) {
        Logger.info("MessageReceiverService", "start Client Service from :" + from);
        Intent intent = new Intent();
        intent.setAction(ACTION_START_CLIENT_SERVICE);
        intent.setClass(context, MessageReceiverService.class);
        context.startService(intent);
    }

    public void bindHandlers() {
        Logger.info("MessageReceiverService", "MessageReceiverService bind two handlers");
        MessageSender.getInstance().registerHandler(getApplicationContext(), appStatusHandler);
        MessageSender.getInstance().registerHandler(getApplicationContext(), tunnelStatusHandler);
    }

    public void handleIntent(Intent intent) {
        // The intent is not read, so any start, including a sticky restart with a null intent,
        // just rebinds the handlers.
        bindHandlers();
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
        Logger.info("MessageReceiverService", "MessageReceiverService is created");
        // The battery receiver is registered only when Logger.debugEnabled is set.
        if(Logger.debugEnabled){
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(this.batteryReceiver, intentFilter);
        }
    }

    public void onStart(Intent intent, int startId) {
        handleIntent(intent);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // START_STICKY makes the system recreate the service after it is killed, which reruns the
        // handler registration.
        return Service.START_STICKY;
    }

    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
