package com.baidu.bridge.net;

import android.app.AlarmManager;
import android.os.SystemClock;

import com.baidu.bridge.data.Constants;
import com.baidu.bridge.utils.Logger;

/**
 * 延时发出一次 WAKEUP_EVENT
 */
public class HeartbeatScheduler {

    private static HeartbeatScheduler instance;

    public static synchronized HeartbeatScheduler getInstance() {
        if (instance == null) {
            instance = new HeartbeatScheduler();
        }
        return instance;
    }

    public void schedule(String tag, long ms) {
        Logger.debug("HeartbeatScheduler", tag + " schedules heartbeat in " + ms + " ms");
        // Request code 1 makes this a separate PendingIntent from the repeating code-0 alarm. It
        // neither replaces that alarm nor is cancelled by stopKeepAlive.
        KeepAliveManager.alarmManager().set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + ms,
                KeepAliveManager.alarmIntent(Constants.WAKEUP_EVENT_ACTION, 1));
    }
}
