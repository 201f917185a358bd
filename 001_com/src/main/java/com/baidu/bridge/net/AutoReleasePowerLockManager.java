/*
 * Keeps one partial wake lock per non-empty tag in a process-wide singleton. Each lock is created
 * on its tag's first acquire and reused afterwards. Every acquire is timed, so the system drops
 * the lock after at most one minute even if release is never called.
 */
package com.baidu.bridge.net;

import android.content.Context;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.text.TextUtils;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.utils.LogUtil;

import java.util.Hashtable;

public class AutoReleasePowerLockManager {
    private Hashtable<String, WakeLock> wakeLockMap;
    private static volatile AutoReleasePowerLockManager instance;
    /**
     * Upper bound in milliseconds for a single acquire; longer requested timeouts are cut to this.
     */
    private static final long MAX_INTERVAL_TIMEOUT = 60 * 1000; 

    private AutoReleasePowerLockManager() {
        wakeLockMap = new Hashtable<String, WakeLock>();
    }

    public static AutoReleasePowerLockManager getInstance() {
        if (instance == null) {
            synchronized (AutoReleasePowerLockManager.class) {
                if (instance == null)
                    instance = new AutoReleasePowerLockManager();
            }
        }
        return instance;
    }

    public void accquire(String tag, long timeout) {

        if (TextUtils.isEmpty(tag)) {
            return;
        }

        LogUtil.d("", "Acquiring wake lock = " + tag);

        WakeLock wakeLock = wakeLockMap.get(tag);
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) BridgeApplication.context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
            wakeLockMap.put(tag, wakeLock);
        }

        // For example, a 300000 ms request becomes 60000 ms, while 5000 ms stays 5000 ms.
        long t = Math.min(timeout, MAX_INTERVAL_TIMEOUT);

        // A zero or negative timeout throws, but only after the lock for the tag has already been
        // created and stored.
        if (timeout > 0) {
            wakeLock.acquire(t);
        } else {
            throw new RuntimeException("try to accquire a wake lock with illegal timeout param");
        }
    }

    public void release(String lockName) {
    	WakeLock wakeLock = wakeLockMap.get(lockName);
        // The isHeld check skips locks whose timeout has already expired; unknown tags are
        // ignored.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
