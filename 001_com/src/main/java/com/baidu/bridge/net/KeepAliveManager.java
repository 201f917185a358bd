package com.baidu.bridge.net;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.data.Constants;
import com.baidu.bridge.services.HeartJobService;
import com.baidu.bridge.services.WakeupHeartService;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.PreferenceUtil;

/**
 * 心跳保活：每 sign_interval 秒发出 WAKEUP_EVENT，发出心跳后 echo_timeout 秒内未收到应答则发出 WAKEUP_TIMEOUT
 */
public class KeepAliveManager {

    private static KeepAliveManager instance;

    public HeartJobService jobService;

    private long lastHeartbeatTime;

    public static synchronized KeepAliveManager getInstance() {
        if (instance == null) {
            instance = new KeepAliveManager();
        }
        return instance;
    }

    /**
     * A PendingIntent is matched by action, receiver class and request code. FLAG_UPDATE_CURRENT
     * reuses a matching one, and Android 12 and later require a mutability flag.
     */
    static PendingIntent alarmIntent(String action, int requestCode) {
        // BridgeApplication.instance must already be set.
        Context context = BridgeApplication.instance;
        Intent intent = new Intent(action).setClass(context, WakeupEventReceiver.class);
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    static AlarmManager alarmManager() {
        return (AlarmManager) BridgeApplication.instance.getSystemService(Context.ALARM_SERVICE);
    }

    public void start() {
        startKeepAlive();
    }

    public void stop() {
        stopKeepAlive();
    }

    public void startKeepAlive() {
        // Seconds to milliseconds, e.g. 30 gives 30 000. The first alarm fires after one interval,
        // not at once.
        long interval = PreferenceUtil.getSignInterval() * 1000L;
        alarmManager().setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + interval, interval, alarmIntent(Constants.WAKEUP_EVENT_ACTION, 0));
        recordEvent("keepalive started, interval = " + interval);
    }

    public void stopKeepAlive() {
        alarmManager().cancel(alarmIntent(Constants.WAKEUP_EVENT_ACTION, 0));
        // Also drops a pending reply timeout. The code-1 alarm from HeartbeatScheduler is left
        // armed.
        alarmManager().cancel(alarmIntent(Constants.WAKEUP_TIMEOUT_ACTION, 0));
    }

    public void sendKeepAlive(String reason) {
        recordEvent(reason);
    }

    /**
     * 心跳已发出，等待应答
     */
    public void setLastHeartbeatTime(long time) {
        lastHeartbeatTime = time;
        // Each call re-arms the timeout, replacing any earlier one because the PendingIntent is
        // the same.
        alarmManager().set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + PreferenceUtil.getEchoTimeout() * 1000L,
                alarmIntent(Constants.WAKEUP_TIMEOUT_ACTION, 0));
    }

    /**
     * 收到心跳应答
     */
    public void getKeepAliveAsk() {
        // lastHeartbeatTime is wall-clock time, while the alarms use elapsed time. With no
        // heartbeat recorded it is 0, so the logged gap is the whole epoch time.
        alarmManager().cancel(alarmIntent(Constants.WAKEUP_TIMEOUT_ACTION, 0));
        recordEvent("keepalive answered after " + (System.currentTimeMillis() - lastHeartbeatTime) + " ms");
    }

    public void recordEvent(String event) {
        Logger.info("KeepAliveManager", event);
    }

    public void onJobStopped() {
        jobService = null;
    }

    /**
     * WAKEUP_* 广播 → WakeupHeartService
     */
    public static class WakeupEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Forwards only the action to WakeupHeartService; extras are dropped.
            context.startService(new Intent(intent.getAction()).setClass(context, WakeupHeartService.class));
        }

        public static void handleEvent(Intent intent) {
            // Only logs the action.
            Logger.debug("KeepAliveManager", "handled " + intent.getAction());
        }
    }
}
