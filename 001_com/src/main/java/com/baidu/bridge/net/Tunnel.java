/*
 * Owns the single MINA TCP connection to the server. open checks the network and calls
 * openConnection, which reuses or builds a NioSocketConnector with the packet codec and
 * TunnelHandler. It then resolves the host, connects to the configured port and hands the
 * resulting future to a ConnectListener. A failed connect goes to scheduleRetry, which counts
 * attempts in retryCount and starts a RetryTask with a growing delay until the eleventh call tears
 * everything down; resetRetry clears that state. send and heartbeat write only while the session
 * is connected, and heartbeat calls reOpen (close, then open) when the link is down but the
 * network is up.
 */
package com.baidu.bridge.net;

import android.os.Looper;

import com.baidu.bridge.bus.RemoteBus;
import com.baidu.bridge.protocol.Packet;
import com.baidu.bridge.services.NetworkService;
import com.baidu.bridge.utils.ConfigWriter;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.NetworkUtil2;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * 通道
 */
public class Tunnel
{
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile Tunnel instance;
    //MINA IoSession
    IoSession session;
    //连接工厂
    private IoConnector connector;
    //重连标志
    boolean reconnecting;
    //是否正在连接
    private boolean connecting;
    //是否已通知UI连接有问题
    boolean uiNotified;
    //重试次数
    int retryCount;
    //重试任务
    private BackgroundTask retryTask;
    //重试间隔变量
    private long retryBaseSeconds;

    /**
     * Created once, so that removeCallbacks in scheduleHeartbeat always matches the Runnable
     * posted earlier.
     */
    private Runnable heartbeatTask;

    /**
     * 私有构造函数
     */
    private Tunnel()
    {
        this.reconnecting = false;
        this.connecting = false;
        this.retryCount = 0;
        // The remainder of nextLong by 10 lies between -9 and 9, and abs plus 1 gives a base of 1
        // to 10 seconds that stays fixed for the life of the singleton.
        this.retryBaseSeconds = Math.abs(new Random().nextLong()%10)+1;
        this.heartbeatTask = new HeartbeatTask(this);

    }

    /**
     * 获得实例
     * @return
     */
    public static Tunnel getInstance()
    {
        if (instance == null)
        {
            synchronized (Tunnel.class)
            {
                if (instance == null)
                {
                    instance = new Tunnel();
                }
            }
        }

        return instance;
    }

    /**
     * 建立连接
     */
    private void openConnection()
    {
        Logger.info("Tunnel", "Tunnel open!<" + (connector != null ? connector.toString() : "null") + ">");

        //已有活动的connector时沿用
        if (connector != null && connector.isActive())
        {
            // An active connector is kept as it is, along with its filters and handler; only a
            // missing or inactive one is rebuilt.
            Logger.verbose("Tunnel", "Tunnel open! 非 connector == null ||  !connector.isActive()");
        }

        //建立新连接
        else
        {
            // A connector with one I/O processor; the codec filter turns Packet objects into bytes
            // and back.
            connector = new NioSocketConnector(1);
            //设置io filter chain中的编码解码器
            connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new PacketCodecFactory()));
            //连接超时时间
            connector.setConnectTimeoutMillis(10 * 1000L);
            connector.setHandler(new TunnelHandler());
        }

        try
        {
            //获得IP地址
            String host = RemoteBus.getInstance().getUserId();
            Logger.info("Tunnel", "tsOpen " + host);
            // Resolving the host can block on DNS and throws UnknownHostException for an unknown
            // host, which leads to the retry path below.
            InetAddress inetAddress = InetAddress.getByName(host);
            //获得TCP端口号
            int port = ConfigWriter.getInstance().getServerPort();

            //IoConnector连接
            ConnectFuture future = connector.connect(new InetSocketAddress(inetAddress, port));
            //保存
            this.connectFuture = future;
            // The connect result arrives asynchronously through the listener, so openConnection
            // returns before the connection exists.
            connectFuture.addListener(new ConnectListener(this));
        }
        catch (UnknownHostException e)
        {
            Logger.debug("Tunnel", "Tunnel connect error", e);
            // The connecting flag is cleared before the retry is scheduled.
            setConnecting(false);
            //出现错误,开始重连
            scheduleRetry();
        }

    }

    /**
     * Set on each connect attempt and cleared by close; heartbeat and send read it to check the
     * link.
     */
    private ConnectFuture connectFuture;

    /**
     * 重连
     */
    final void scheduleRetry()
    {
        // Every call first logs the user out through RemoteBus, whether or not a retry is then
        // scheduled.
        RemoteBus.getInstance().logout("turn open failed at time " + retryCount);

        //当前线程没有Looper时先准备
        if (Looper.myLooper() == null)
        {
            // Looper.prepare throws if the thread already has a Looper, hence the check.
            Looper.prepare();
        }

        // A new task is created on every call, and only the latest one is kept for resetRetry to
        // cancel.
        retryTask = new RetryTask(this);

        //开始重连
        long currentTime = retryBaseSeconds;
        // With no network nothing is scheduled and retryCount stays the same.
        if (NetworkUtil2.isLoggedInNetwork())
        {
            reconnecting = true;
            RemoteBus.getInstance().sendWhatArg(196608, 131074);

            //超过2次失败 提示一个错误
            if (retryCount > 1 && !uiNotified)
            {
                Logger.error("Tunnel",
                        "尝试3次失败，通知UI连接有问题，继续尝试连接");
                RemoteBus.getInstance().sendWhatArg(196609, -16777198);
                uiNotified = true;
                RemoteBus.getInstance().setNetConnectError(true);
            }

            //积攒次数
            if (retryCount == 0)
            {
                currentTime = retryBaseSeconds * 1000;
                retryCount++;
            }
            //设置重连间隔梯度变大
            else if (retryCount <= 7)
            {
                // Delay grows by 10 s per attempt. For example, with a base of 3 and retryCount 4
                // the delay is 3000 + 40000 = 43000 ms.
                currentTime = retryBaseSeconds * 1000 + retryCount * 10 * 1000;
                retryCount++;
            }
            else if (retryCount > 7 && retryCount <= 10)
            {
                // The calls with retryCount 8, 9 and 10 each wait a fixed 10 minutes.
                currentTime = 10 * 60 * 1000;
                retryCount++;
            }
            //如果超过10次,不再重连
            else if (retryCount >= 11)
            {
                Logger.error("Tunnel", " 重试open socket： 第11次失败，关闭socket");
                // On the call where retryCount is 11 the tunnel is closed, keep-alive is stopped
                // and no task is started.
                getInstance().close("retryTimes >= 11", true);
                KeepAliveManager.getInstance().stop();
                RemoteBus.getInstance().sendWhatArg(196610, 65538);
                RemoteBus.getInstance().sendWhat(-16777203);
                RemoteBus.getInstance().sendWhatArg(196608, 131075);
                // Zeroed so that a later failure starts the schedule again from the base delay.
                retryCount = 0;
                return;
            }

            // retryCount has already been incremented, so the attempt is logged as retryCount - 1.
            Logger.error("Tunnel",
                    " 重试： 第[" + (retryCount - 1) + "次]" +
                            "间隔[" + currentTime / 1000 + "]秒"
            );
            // The delay is passed to the task in milliseconds.
            retryTask.execute(new Long[]{currentTime});
        }
    }

    public void send(Packet packet)
    {
        try
        {
            if (packet.message != null && packet.message.body != null)
            {
                Logger.verbose("dev", "【【【【send】】】】");
                // Errors from logging the body are caught separately, so they cannot stop the
                // write below.
                Logger.verbose("dev", new String(packet.message.body));
            }
        }
        catch (Exception e)
        {
            Logger.error("dev", e.toString());
        }

        try
        {
            // When the session is down the packet is dropped and only logged; nothing queues it or
            // retries it.
            if (session != null && session.isConnected())
            {
                Logger.info("", "data sent through tunnel");
                session.write(packet);
            }
            else
            {
                Logger.error("Tunnel", "Socket网络不通");
                boolean isFutureConnected = connectFuture != null && connectFuture.isConnected();
                Logger.error("Tunnel", "future = " + connectFuture + " isConnected?=" + isFutureConnected);

                boolean isSessionConnected = session != null && session.isConnected();
                Logger.error("Tunnel", "session = " + session + " isConnected?=" + isSessionConnected);

                Logger.error("Tunnel", packet.toString());
            }
        }
        catch (Exception e)
        {
            // Exceptions from writing are printed and not passed on to the caller.
            e.printStackTrace();
        }
    }

    /**
     * 重建连接
     * @param strLog
     */
    public synchronized void reOpen(String strLog)
    {
        Logger.verbose("Tunnel", "tunnel reOpen![" + strLog + "]");
        // Set before closing, so the connecting state is already on while the old link is torn
        // down.
        setConnecting(true);
        RemoteBus.getInstance().setLogining(false);
        close("reOpen:" + strLog, false);
        System.gc();
        try
        {
            // Waits one second while holding the lock, so other synchronized calls on this tunnel
            // block until reOpen returns.
            Thread.sleep(1000);
        }
        catch (InterruptedException e)
        {
            Logger.debug("Tunnel", "", e);
        }
        open();

        // open posts this same what/arg pair when the network is up, so a successful reOpen posts
        // it twice.
        RemoteBus.getInstance().sendWhatArg(196608, 131073);
    }

    /**
     * 关闭与服务器的连接
     * @param closeReason
     * @param retry
     */
    public void close(String closeReason, boolean retry)
    {
        Logger.verbose("Tunnel", "Tunnel close![" + closeReason + "]");
        AliveMonitor.getInstance().stop();
        RemoteBus.getInstance().logout(closeReason);

        //设置session
        RemoteBus.getInstance().session.isSocketWorked = false;
        if (session != null)
        {
            session.closeNow();
            session = null;
            // Clearing the future along with the session makes heartbeat and send treat the link
            // as down.
            connectFuture = null;
        }
        else
        {
            Logger.verbose("Tunnel", "Tunnel close! session == null");
        }

        //关闭connector管理的全部session
        if (connector != null)
        {
            //获得全部session
            Map<Long, IoSession> sessionMap = connector.getManagedSessions();
            //循环关闭
            Iterator<Long> it = sessionMap.keySet().iterator();
            while (it.hasNext()){
                final IoSession oldSession = sessionMap.get(it.next());
                oldSession.closeNow();
            }
        }

        //需要重连时通知状态
        if (retry)
        {
            // The retry flag only posts a status; close itself never schedules a reconnect.
            RemoteBus.getInstance().sendWhatArg(196608, 131080);
        }

        //停止保持活跃状态
        KeepAliveManager.getInstance().stop();
    }

    public synchronized void setConnecting(boolean connecting)
    {
        this.connecting = connecting;
    }

    /**
     * 开启连接
     */
    public synchronized void open()
    {
        // On success the flag stays on here; the only places it is cleared in this class are the
        // no-network return below and the resolve failure in openConnection.
        setConnecting(true);

        //没网直接返回
        if (!NetworkUtil2.isLoggedInNetwork())
        {
            Logger.error("Tunnel", "无网络！忽略建立链接！");
            setConnecting(false);
            return;
        }

        RemoteBus.getInstance().sendWhatArg(196608, 131073);

        openConnection();
    }

    /**
     * 发送心跳包
     */
    public void heartbeat()
    {
        if (connectFuture == null
                || !connectFuture.isConnected()
                || session == null
                || !session.isConnected())
        {
            Logger.verbose("Tunnel", "发送心跳时 链接已经断开！");
            KeepAliveManager.getInstance().stop();

            //如果有网络,去重连
            if (NetworkUtil2.isNetworkAvailable())
            {
                Logger.verbose("Tunnel", "有网络，重连！");
                final Tunnel tunnel = Tunnel.getInstance();
                // The singleton is this same tunnel, and isConnected already failed above, so in
                // practice only the connecting state can skip the reconnect.
                if (tunnel.isConnected() || tunnel.isConnecting())
                {
                    Logger.warn("Tunnel", "Tunnel is connected or connecting");
                }
                else
                {
                    Logger.warn("Tunnel", "Tunnel is idle , try to reconnect !");
                    reOpen("发送心跳时 链接已经断开=有网络，重连");
                }
            }
            else
            {
                Logger.verbose("Tunnel", "无网络，忽略！");
            }
        }
        else
        {
            // An empty packet serves as the heartbeat, and the send time is recorded in
            // KeepAliveManager.
            session.write(Packet.EMPTY);
            KeepAliveManager.getInstance().setLastHeartbeatTime(System.currentTimeMillis());
            Logger.verbose("Tunnel", "发送心跳...");
        }
    }

    /**
     * @return session != null && session.isConnected()
     */
    public boolean isConnected()
    {
        return session != null && session.isConnected();
    }

    public synchronized boolean isConnecting()
    {
        return connecting;
    }

    /**
     * 重置重连任务
     */
    public void resetRetry()
    {
        // Also clears uiNotified, so the next run of failures can notify the UI again.
        this.retryCount = 0;
        this.reconnecting = false;
        this.uiNotified = false;
        RemoteBus.getInstance().setNetConnectError(false);

        if (retryTask != null)
        {
            retryTask.cancel(true);
        }
    }

    public void scheduleHeartbeat() {
        // Removing before posting keeps at most one heartbeat pending; it runs 30 s later on
        // NetworkService's handler.
        NetworkService.handler.removeCallbacks(heartbeatTask);
        NetworkService.handler.postDelayed(heartbeatTask, 30 * 1000L);
    }
}
