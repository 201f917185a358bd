/*
 * Turns system broadcasts for Wi-Fi state, connectivity, boot and package replacement into
 * network-state updates and network-service starts. Availability checks go through
 * updateNetworkState, which posts one of two Runnables on a Handler after cancelling pending ones.
 * It posts a restore 1 second later when the network is up, or a lost notice 20 seconds later when
 * it is down. After Wi-Fi is enabled, NetworkProbeTask repeats the check every 1.5 seconds,
 * steered by the static retryCount and notifyAllowed it shares with this class.
 */
package com.baidu.bridge.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.net.HeartbeatScheduler;
import com.baidu.bridge.services.NetworkService;
import com.baidu.bridge.utils.AccountValidator;
import com.baidu.bridge.utils.Logger;

public class SystemEventReceiver extends WakefulBroadcastReceiver {

    /**
     * Counts probe rounds since the last Wi-Fi enable; NetworkProbeTask increments it and stops
     * rescheduling once it reaches 60.
     */
    static int retryCount = 0;
    /**
     * While this is true, probes keep rescheduling. An online result, or an offline result with
     * resetRetry, sets it false and ends the loop.
     */
    static boolean notifyAllowed = true;

    private Handler handler = new Handler();

    /**
     * Each receiver holds one instance of each task, so removeCallbacks can cancel exactly the
     * Runnable posted earlier.
     */
    private NetworkLostTask offlineNotifier = new NetworkLostTask(this);
    private NetworkRestoreTask onlineNotifier = new NetworkRestoreTask(this);

    /**
     * The 1500L argument becomes the probe's sleep, in milliseconds.
     */
    void scheduleNetworkCheck(Context context) {
        NetworkProbeTask task = new NetworkProbeTask(this,context);
        task.execute(1500L);
    }

    /**
     * With resetRetry false, as NetworkProbeTask calls it, an offline result changes nothing, so
     * the probe simply tries again next round.
     */
    void updateNetworkState(Context context, boolean resetRetry) {
        Logger.info("SystemEventReceiver", "判断动作ing ："+(AccountValidator.getInstance().isNetworkAvailable(BridgeApplication.instance)?"有网":"无网"));
        // When online, both pending tasks are cancelled so a queued lost notice cannot fire after
        // recovery. The restore then runs 1 second later, and clearing notifyAllowed halts
        // probing.
        if (AccountValidator.getInstance().isNetworkAvailable(BridgeApplication.instance)) {
        	handler.removeCallbacks(offlineNotifier);
        	handler.removeCallbacks(onlineNotifier);
            handler.postDelayed(onlineNotifier, 1000);
            notifyAllowed = false;
        } else if (resetRetry) {
            // not online
            notifyAllowed = false;
            // Removing and re-posting moves the deadline, so repeated offline events keep pushing
            // the notice back. The delay is 20000 milliseconds, which is 20 seconds.
            handler.removeCallbacks(offlineNotifier);
            handler.postDelayed(offlineNotifier, 20000);
            Logger.info("SystemEventReceiver", "20000秒后通知UI....");
        }
    }

    void startNetworkService(String reason) {
    	// Any exception from the start is logged rather than thrown out of onReceive.
    	try {
    		NetworkService.startNetworkService("SystemEventReceiver" + reason);
    	} catch (Exception e) {
    		Logger.error("SystemEventReceiver", e.toString());
    	}

    }

    private void scheduleHeartbeat() {
        // This is called on Wi-Fi disable, Wi-Fi enable and every connectivity change, always with
        // this class's canonical name and 40000L.
        HeartbeatScheduler.getInstance().schedule(this.getClass().getCanonicalName(), 40000L);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //网络wifi开关状态改变
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())){//设置开关
            // This check stands apart from the else-if chain below; a Wi-Fi action matches none of
            // that chain's actions.
            Logger.info("SystemEventReceiver", "========== WIFI_STATE_CHANGED_ACTION =========="
            		+(AccountValidator.getInstance().isNetworkAvailable(BridgeApplication.instance)?"有网":"无网"));
            // A missing extra defaults to 0, which is WIFI_STATE_DISABLING. Like the other
            // transitional states, it falls to default and is ignored.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                    Logger.info("SystemEventReceiver", "网络WIFI_STATE_DISABLED");
                    scheduleHeartbeat();
                    BridgeApplication.networkState = 131080;
                    // networkState is stored before the check; if another network is still
                    // available, the restore task resets it 1 second later.
                    updateNetworkState(context, true);
                    break;
                case WifiManager.WIFI_STATE_ENABLED:
                    Logger.info("SystemEventReceiver", "网络WIFI_STATE_ENABLED");
                    // Resetting both statics restarts the probe loop from round 0.
                    notifyAllowed = true;
                    retryCount = 0;
                    scheduleHeartbeat();
                    scheduleNetworkCheck(context);
                    break;
                default:
                    break;
            }
        }
        //网络连接状态改变
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            Logger.info("SystemEventReceiver", "============ CONNECTIVITY_ACTION =================="
            		+(AccountValidator.getInstance().isNetworkAvailable(BridgeApplication.instance)?"有网":"无网"));
            NetworkInfo info = intent
                    .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // info is used only for logging; the heartbeat and the update below run even when it
            // is null.
            if (info != null) {
                Logger.debug("SystemEventReceiver", "info.getTypeName()" + info.getTypeName());
                Logger.debug("SystemEventReceiver", "getSubtypeName()" + info.getSubtypeName());
                Logger.debug("SystemEventReceiver", "getState()" + info.getState());
                Logger.debug("SystemEventReceiver", "getDetailedState()" + info.getDetailedState().name());
                Logger.debug("SystemEventReceiver", "getExtraInfo()" + info.getExtraInfo());
                Logger.debug("SystemEventReceiver", "getType()" + info.getType());
            }
            scheduleHeartbeat();
            updateNetworkState(context, true);
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // Uh-oh, we booted up! System gonna start service!
            startNetworkService("system bootup");
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            Logger.debug("SystemEventReceiver", "package update!");
            // Mode 0 is MODE_PRIVATE. commit writes synchronously, so the preferences are cleared
            // before the service starts.
            BridgeApplication.instance.getSharedPreferences("global", 0)
                    .edit().clear().commit();
            startNetworkService("software updated");
        } else if (Intent.ACTION_PACKAGE_DATA_CLEARED.equals(intent.getAction())) {
            Logger.debug("SystemEventReceiver", "data cleared");
        } else if ("android.net.conn.DATA_ACTIVITY_CHANGE".equals(intent.getAction())) {
            Logger.debug("SystemEventReceiver", "DATA_ACTIVITY_CHANGE");
        }

    }

}
