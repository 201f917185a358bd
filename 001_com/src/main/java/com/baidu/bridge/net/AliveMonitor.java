package com.baidu.bridge.net;

import android.app.AlarmManager;
import android.os.SystemClock;

import com.baidu.bridge.data.Constants;

/**
 * 连接后 60 秒检查是否已登录（WAKEUP_CHECK）
 */
public class AliveMonitor {

    private static AliveMonitor instance;

    public static synchronized AliveMonitor getInstance() {
        if (instance == null) {
            instance = new AliveMonitor();
        }
        return instance;
    }

    public void checkAlive() {
        // One-shot alarm 60 000 ms ahead on the elapsed clock, waking the device. Calling again
        // replaces the pending one because the PendingIntent is the same.
        KeepAliveManager.alarmManager().set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 60 * 1000L,
                KeepAliveManager.alarmIntent(Constants.WAKEUP_CHECK_ACTION, 0));
    }

    public void stop() {
        // Cancels only the alarm with the same action and request code 0.
        KeepAliveManager.alarmManager().cancel(KeepAliveManager.alarmIntent(Constants.WAKEUP_CHECK_ACTION, 0));
    }
}
