/*
 * Sticky service that drives the tunnel connection and returns the RemoteBus binder to clients.
 * Static helpers and the restart tasks send intents to it; each start goes through
 * dispatchCommand, which runs accepted intents on AsyncExecutor after 100 ms through
 * HandleCommandTask into handleCommand. handleCommand starts, reconnects, stops or reopens the
 * tunnel by action and reports tunnel and app status codes through RemoteBus. onCreate puts the
 * service in the foreground and schedules a fallback restart that the next onStartCommand cancels.
 */
package com.baidu.bridge.services;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.appinfo.PortalHelper;
import com.baidu.bridge.bus.RemoteBus;
import com.baidu.bridge.logic.LoginLogic;
import com.baidu.bridge.net.AliveMonitor;
import com.baidu.bridge.net.HandshakeManager;
import com.baidu.bridge.net.KeepAliveManager;
import com.baidu.bridge.net.Tunnel;
import com.baidu.bridge.utils.AsyncExecutor;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.NetworkUtil2;

public class NetworkService extends Service {

    public final static String ACTION_START_NET_SERVICE = PortalHelper.packageName + ".intent.START_NET_SERVICE";
    public final static String ACTION_STOP_NET_SERVICE = PortalHelper.packageName + ".intent.STOP_NET_SERVICE";
    public final static String ACTION_RESTART_NET_SERVICE = PortalHelper.packageName + ".intent.RESTART_NET_SERVICE";
    public final static String ACTION_START_TUNNEL = PortalHelper.packageName +".intent.ACTION_START_TUNNEL";
    public final static String ACTION_STOP_TUNNEL = PortalHelper.packageName +".intent.ACTION_STOP_TUNNEL";
    /**
     * 重连，加密开关置为false
     */
    public final static String ACTION_STOP_TUNNEL_TRY = PortalHelper.packageName +".intent.ACTION_STOP_TUNNEL_TRY";

    /**
     * Created at class load on that thread's looper; shared by restartNetworkService and the
     * fallback restart from onCreate.
     */
    public static Handler handler = new Handler();

    final RemoteCallbackList callbacks = new RemoteCallbackList();
    /**
     * Wall-clock time of the last command accepted by dispatchCommand; starting at zero lets the
     * first command through.
     */
    private long lastStartTime = 0L;
    /**
     * Fallback that sends a restart intent if no onStartCommand arrives within a second of
     * onCreate.
     */
    private RestartServiceTask restartRunnable = new RestartServiceTask(this);

    public NetworkService() {
    }

    public static void startNetworkService(String from) {
        Logger.info("NetworkService", "start Network Service from :" + from);
        Intent intent = new Intent();
        intent.setAction(NetworkService.ACTION_START_NET_SERVICE);
        intent.setClass(BridgeApplication.application, NetworkService.class);
        BridgeApplication.application.startService(intent);
    }

    public static void stopTunnel(String from) {
        Logger.info("NetworkService", "stop Tunnel from :" + from);
        Intent intent = new Intent();
        intent.setAction(NetworkService.ACTION_STOP_TUNNEL);
        intent.setClass(BridgeApplication.application, NetworkService.class);
        BridgeApplication.application.startService(intent);
    }

    public static void writeLog(String log) {
        Logger.info("NetworkService", log);
    }

    /**
     * Stamps the login start time at once, then sends the restart intent 800 ms later through
     * RestartNetworkTask, which adds the saved server address.
     */
    public static void restartNetworkService(String from) {
        LoginLogic.getInstance().loginStartTime = System.currentTimeMillis();
        Logger.info("NetworkService", "restart Network Service from :" + from);
        RestartNetworkTask restartNetworkTask = new RestartNetworkTask();
        handler.postDelayed(restartNetworkTask, 800L);
    }

    public void dispatchCommand(Intent intent) {
        // Example: with lastStartTime at 10,000 ms, a start at 10,300 is dropped and one at 10,600
        // is queued and moves the mark to about 10,600; a dropped intent is never retried, so a
        // burst of starts collapses into its first.
        if (System.currentTimeMillis() - this.lastStartTime > 500L) {
            AsyncExecutor.executeDelayed(new HandleCommandTask(this, intent), 100L);
            this.lastStartTime = System.currentTimeMillis();
        }
    }

    void handleCommand(Intent intent) {
        // RemoteBus gets the application context before any status is sent through it below.
        RemoteBus.getInstance().setContext(getApplicationContext());

        // Start and restart are handled alike: check the network, then keep, hand-shake or reopen
        // the tunnel.
        if (ACTION_RESTART_NET_SERVICE.equals(intent.getAction()) || ACTION_START_NET_SERVICE.equals(intent.getAction())) {

            String address = intent.getStringExtra("server_address");
            Logger.warn("NetworkService", "##### Restart Network Service ##### address :" + address);

            // Without the extra, RemoteBus keeps the user id it already holds.
            if (address != null) {
                RemoteBus.getInstance().setUserId(address);
            }
            // With no network the tunnel is torn down as for ACTION_STOP_TUNNEL, then tunnel
            // status 65538 and app status 131080 are posted.
            if (!NetworkUtil2.isLoggedInNetwork()) {
                Logger.warn("NetworkService", "no data network, ignore start service command");
                Tunnel.getInstance().close("Get ACTION_STOP_TUNNEL", true);
                Tunnel.getInstance().setConnecting(false);
                KeepAliveManager.getInstance().stopKeepAlive();
                RemoteBus.getInstance().sendWhatArg(196610, 65538);
                RemoteBus.getInstance().sendWhatArg(196608, 131080);

            } else {
                AliveMonitor.getInstance().checkAlive();
                // A tunnel that is open or opening is not reopened; only its heartbeat is
                // rescheduled.
                if (Tunnel.getInstance().isConnected() || Tunnel.getInstance().isConnecting()) {
                    Tunnel.getInstance().scheduleHeartbeat();
                    // A connected tunnel with no finished or running login gets tunnel status
                    // 65542, which TunnelStatusHandler passes to NetManager.onHandshakeOk, plus
                    // app status 131076.
                    if (Tunnel.getInstance().isConnected() && !RemoteBus.getInstance().isUserLogin() && !RemoteBus.getInstance().isLogining()) {
                        RemoteBus.getInstance().sendWhatArg(196610, 65542);
                        Logger.warn("NetworkService", "Tunnel is connected,but not logined, try handshake");
                        RemoteBus.getInstance().sendWhatArg(196608, 131076);
                    } else {
                        Logger.warn("NetworkService", "~~ Tunnel reopen ignore ~~  Connecting = " + Tunnel.getInstance().isConnecting()+", isLogined = "+ RemoteBus.getInstance().isUserLogin());
                    }

                } else {
                    Logger.warn("NetworkService", "Tunnel is idle , try to reconnect !");
                    // resetRetry runs before reOpen, the same order
                    // WakeupHeartService.handleWakeupTimeout uses.
                    Tunnel.getInstance().resetRetry();
                    Tunnel.getInstance().reOpen("Get ACTION_RESTART_NET_SERVICE");
                    RemoteBus.getInstance().sendWhatArg(196608, 131073);
                }
            }
        } else if (ACTION_STOP_TUNNEL.equals(intent.getAction())) {
            // Stop path: close the tunnel, clear the connecting flag, stop keep-alive and post
            // 65538, which makes TunnelStatusHandler reset friend sync, the UI and NetManager.
            Tunnel.getInstance().close("Get ACTION_STOP_TUNNEL", true);
            Tunnel.getInstance().setConnecting(false);
            KeepAliveManager.getInstance().stopKeepAlive();
            RemoteBus.getInstance().sendWhatArg(196610, 65538);
        } else if (ACTION_STOP_TUNNEL_TRY.equals(intent.getAction())) {
            // The static flag is turned off before reOpen so the new connection is opened with
            // encryption disabled.
            HandshakeManager.encryptEnabled = false;
            Tunnel.getInstance().reOpen("external");
        } else {
            // Any other action is only logged.
            Logger.info("NetworkService", intent.getAction());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the binder built by RemoteBus.createBinder.
        return RemoteBus.getInstance().createBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Below API 18 the service goes foreground directly; from 18 on it first starts
        // InnerService, which takes and drops a foreground notification with the same id -412123.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(-412123, new Notification());
        } else {
            Logger.info("NetworkService", "try to start InnerService with a foreground notification");
            startService(new Intent(this, InnerService.class));
            startForeground(-412123, new Notification());
        }

        // onCreate runs on the main thread, so this renames that thread.
        Thread.currentThread().setName("remote");
        // The fallback fires only if no start command follows within one second, for example when
        // the service was created by a bind.
        handler.postDelayed(this.restartRunnable, 1000L);
        ((BridgeApplication) getApplication()).initialize();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        dispatchCommand(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        dispatchCommand(intent);
        // Any start command cancels the pending fallback from onCreate.
        handler.removeCallbacks(this.restartRunnable);
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.info("NetworkService", "************************");
        Logger.info("NetworkService", "Unbind");
        Logger.info("NetworkService", "************************");
        return super.onUnbind(intent);
    }

    /**
     * Helper service that starts in the foreground with NetworkService's notification id and then
     * stops at once.
     */
    public static class InnerService extends Service {

        public InnerService() {
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onDestroy() {
            Logger.info("InnerService", "InnerService dead~~~~~");
            super.onDestroy();
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            Logger.info("InnerService", "InnerService starts~~~~~");
            // Enters the foreground, then removes the notification and stops itself within the
            // same call.
            this.startForeground(-412123, new Notification());
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
    }
}
