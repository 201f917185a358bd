/*
 * IntentService that runs keep-alive work on its worker thread, one intent at a time. A wakeup
 * sends a keep-alive and a tunnel heartbeat and logs the gap since the last one; a timeout, or a
 * check while no user is logged in, posts tunnel status 65543 and reopens the tunnel. Each intent
 * is then passed to KeepAliveManager.WakeupEventReceiver.
 */
package com.baidu.bridge.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.SystemClock;

import com.baidu.bridge.bus.RemoteBus;
import com.baidu.bridge.data.Constants;
import com.baidu.bridge.logic.LoginLogic;
import com.baidu.bridge.net.KeepAliveManager;
import com.baidu.bridge.net.Tunnel;
import com.baidu.bridge.utils.StatHelper2;
import com.baidu.bridge.utils.Logger;

public class WakeupHeartService extends IntentService {
    /**
     * Elapsed-realtime mark shared by wakeup and timeout handling; it starts at class load, so the
     * first gap is measured from then.
     */
    static long lastWakeupTime = SystemClock.elapsedRealtime();

    public WakeupHeartService() {
        super("WakeupHeartService");
    }

    /**
     * Posts 65543, which TunnelStatusHandler turns into NetManager.setHandshakeDone(false), then
     * reopens the tunnel after resetRetry.
     */
    public static void handleWakeupTimeout() {
        RemoteBus.getInstance().sendWhatArg(196610, 65543);
        Tunnel.getInstance().resetRetry();
        Tunnel.getInstance().reOpen("心跳超时");
        try {
            // Blocks the calling thread for 25 seconds; on the IntentService worker this delays
            // every queued intent by that long.
            Thread.sleep(25 * 1000);
        } catch (InterruptedException e) {
            Logger.error("", e.toString());
        }
        Logger.info("", "ACTION_WAKEUP_TIMEOUT finished... wakelock release");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (Constants.WAKEUP_EVENT_ACTION.equals(intent.getAction())) {
            // Gap in whole seconds, truncated: 90,500 ms since the last mark gives d = 90.
            int d = (int) ((SystemClock.elapsedRealtime() - lastWakeupTime) / 1000);
            lastWakeupTime = SystemClock.elapsedRealtime();
            KeepAliveManager.getInstance().recordEvent("receive wakeup alarm, d = " + d);
            KeepAliveManager.getInstance().sendKeepAlive("send keepAlive");
            Tunnel.getInstance().heartbeat();
            StatHelper2.onCustomEvent("heart_su");
        }
        if (Constants.WAKEUP_TIMEOUT_ACTION.equals(intent.getAction())) {
            LoginLogic.getInstance().retryingLogin = false;
            // Unlike the wakeup branch, this gap stays in milliseconds.
            long d = SystemClock.elapsedRealtime() - lastWakeupTime;
            lastWakeupTime = SystemClock.elapsedRealtime();
            Logger.error("", "wakeup 心跳超时！尝试重连  d=" + d);
            StatHelper2.onCustomEvent("heart_fail");
            handleWakeupTimeout();
        }
        if (Constants.WAKEUP_CHECK_ACTION.equals(intent.getAction())) {
            // A check forces a reconnect only when RemoteBus reports no user logged in.
            if (!RemoteBus.getInstance().isUserLogin()) {
                handleWakeupTimeout();
            }
        }
        // Runs for every intent, after whichever branch above matched.
        KeepAliveManager.WakeupEventReceiver.handleEvent(intent);
    }
}
