/*
 * Lazily created singleton that owns one MINA socket connection to host and port, and sends and
 * heartbeats over it. connectIfNeeded is the entry point: it sets the enabled flag and calls open,
 * which builds a one-thread NIO connector with the packet codec and TunnelEventHandler, then lets
 * ConnectListener fill in the session when the connect completes. close logs out the remote bus,
 * drops the session and clears the flags. reOpen chains close, a one-second pause and
 * connectIfNeeded. host and port are read on each open.
 */
package com.baidu.bridge.tunnel;

import com.baidu.bridge.bus.RemoteBus;
import com.baidu.bridge.net.PacketCodecFactory;
import com.baidu.bridge.protocol.Packet;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.NetworkUtil2;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Random;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class Tunnel {
    private static volatile Tunnel instance;
    private ConnectFuture connectFuture;
    int retryCount = 0;
    public String host;
    public int port;
    boolean connecting = false;
    public boolean connected = false;
    private boolean enabled = false;
    boolean reconnecting;
    /**
     * Ranges from 1 to 10: nextLong % 10 lies in -9..9, its absolute value in 0..9, plus one.
     */
    private long reconnectDelay = Math.abs(new Random().nextLong() % 10L) + 1L;
    IoSession session;
    private IoConnector connector;

    private Tunnel() {
    }

    public static Tunnel getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (Tunnel.class) {
                if (instance == null)
                    instance = new Tunnel();
            }
        }
        return instance;
    }

    /**
     * 此方法只能由connectIfNeeded来调用
     *
     */
    private void open() {
        Logger.debug("Tunnel", "Tunnel open!<"
                + (connector != null ? connector.toString() : "null") + ">");
        // An active connector is reused, so its codec filter and handler are not added a second
        // time.
        if (connector == null || !connector.isActive()) {
            connector = new NioSocketConnector(1);

            connector.getFilterChain().addLast(
                    "codec",
                    new ProtocolCodecFilter(new PacketCodecFactory()));
            connector.setConnectTimeoutMillis(5000L);
            connector.setHandler(new TunnelEventHandler());
        } else {
            Logger.info("Tunnel",
                    "Tunnel open! 非 connector == null ||  !connector.isActive()");
        }

        try {
            Logger.debug("Tunnel", "tsOpen " + host + ":"
                    + port);
            // Lookup and connect errors here are only logged, and enabled stays true, so
            // connectIfNeeded does nothing until close or reOpen clears it.
            InetAddress addr = InetAddress.getByName(host);
            connectFuture = connector.connect(new InetSocketAddress(addr, port));
            connectFuture.addListener(new ConnectListener(this));
        } catch (Exception e) {
            Logger.error("Tunnel", "Tunnel connect error", e);
        }
    }

    /**
     * 发送包
     *
     * @param pkt
     */
    public void send(Packet pkt) {
        try {
            // A packet is dropped with a warning unless both the connect future and the session
            // report connected.
            if (connectFuture != null && connectFuture.isConnected()
                    && session != null && session.isConnected()) {
                Logger.debug("", "data sent through tunnel");
                session.write(pkt);
            } else {
                Logger.warn("Tunnel", "Socket网络不通");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
     * 关闭当前连接，等待一秒后重新建立连接
     */
    public synchronized void reOpen(String reason) {
        Logger.info("Tunnel", "tunnel reOpen!" + "["
                + reason + "]");

        // 清除之前的连接
        close("reOpen:" + reason, false);

        System.gc();
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            Logger.error("Tunnel", "", e);
        }
        connectIfNeeded();
    }

    public void close(String reason, boolean kill) {
        Logger.info("Tunnel", "Tunnel close![" + reason + "]");

        // The logout and the not-working mark happen even when there is no session to close.
        RemoteBus.getInstance().logout(reason);

        RemoteBus.getInstance().session.isSocketWorked = false;

        if (session != null) {
            session.close(true);
            session = null;
            connectFuture = null;
        } else {
            Logger.info("Tunnel",
                    "Tunnel close! session == null");
        }
        // Clearing enabled is what lets the next connectIfNeeded open a new connection.
        connected = false;
        setEnabled(false);
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void connectIfNeeded() {
        if (!isEnabled()) {
            setEnabled(true);
            // enabled is already set, so after a no-network return later calls skip connecting
            // until close resets the flag.
            if (!NetworkUtil2.isLoggedInNetwork()) {
                Logger.warn("Tunnel", "无网络！忽略建立链接！");
                return;
            }
            open();
        }
    }

    /*
     * Send heart beat through the tunnel.<p>
     */
    public void sendHeartbeat() {
        // Tunnel state check
        if (connectFuture == null || !connectFuture.isConnected()
                || session == null || !session.isConnected()) {
            Logger.info("Tunnel", "发送心跳时 链接已经断掉！");
            // A dead link is rebuilt only when a network is connected, and reOpen blocks this
            // caller for about a second.
            if (NetworkUtil2.isNetworkConnected()) {
                Logger.info("Tunnel", "有网络，重连！");
                reOpen("发送心跳时 链接已经断掉=有网络，重连");
            } else {
                Logger.info("Tunnel", "无网络，忽略！");
            }

            return;
        }

        // Packet.EMPTY is written as the heartbeat.
        session.write(Packet.EMPTY);
        Logger.info("Tunnel", "发送心跳...");
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }
}
