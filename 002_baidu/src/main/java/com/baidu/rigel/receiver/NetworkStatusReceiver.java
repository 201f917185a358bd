/*
 * Turns connectivity broadcasts into app notifications, with debouncing. Each broadcast cancels
 * the pending check and schedules a new one 700 ms later, so a burst of broadcasts yields a single
 * check after the last one. The check reads Wi-Fi and mobile state. It posts notification 101
 * through the default NotificationCenter when either is connected, and 100 otherwise.
 */
package com.baidu.rigel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.baidu.rigel.notification.NotificationCenter;
import com.baidu.rigel.notification.NotificationItem;
import com.baidu.rigel.util.AppLog;

/**
 * 网络变更接收器
 */
public class NetworkStatusReceiver extends BroadcastReceiver {

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the receiver, so the
     * delayed checks run on that thread.
     */
    private Handler handler = new Handler();
    private NetworkStatusRunnable runnable;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Cancels the previously posted check. For example, broadcasts at 0 ms and 300 ms lead to
        // a single check at 1000 ms.
        handler.removeCallbacks(runnable);
        runnable = new NetworkStatusRunnable(context);
        handler.postDelayed(runnable, 700);

    }

    private void sendNetworkStatus(Context context) {

        boolean connected = false;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A missing NetworkInfo counts as not connected, so the result stays false unless some
        // network is CONNECTED.
        NetworkInfo.State state = info != null ? info.getState() : null;
        if (NetworkInfo.State.CONNECTED == state) {
            connected = true;
        }
        info = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        state = info != null ? info.getState() : null;
        if (NetworkInfo.State.CONNECTED == state) {
            connected = true;
        }

        AppLog.info("wtf", "NetworkStatusRunnable " + connected);
        if (connected) {
                NotificationCenter.defaultCenter().postNotification(new NotificationItem(101, null));
        } else {
            NotificationCenter.defaultCenter().postNotification(new NotificationItem(100, null));
        }

    }

    class NetworkStatusRunnable implements Runnable {

        private Context context;

        public NetworkStatusRunnable(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            sendNetworkStatus(context);
        }
        
    }

}
