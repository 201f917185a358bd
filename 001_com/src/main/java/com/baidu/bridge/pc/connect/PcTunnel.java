/*
 * Holds a single MINA socket connection to serverAddress and serverPort and sends Packets over it.
 * open checks the connecting flag and the network, then tsOpen builds or reuses a connector and
 * connects asynchronously, and ConnectListener stores the session once the connect completes. send
 * and sendKeepAlive write only while both the future and the session report connected;
 * sendKeepAlive calls reOpen on a dead link when the network is up. close clears the session, the
 * future and the flags, so the next successful connect stores a fresh session.
 */
package com.baidu.bridge.pc.connect;

import com.baidu.bridge.ipc.RemoteBus;
import com.baidu.bridge.ipc.UIEvent;
import com.baidu.bridge.net.PacketCodecFactory;
import com.baidu.bridge.protocol.PacketFlag;
import com.baidu.bridge.protocol.Message;
import com.baidu.bridge.protocol.Packet;
import com.baidu.bridge.protocol.PacketHead;
import com.baidu.bridge.utils.LogUtil;
import com.baidu.bridge.utils.NetworkUtil;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Random;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class PcTunnel {
	private final static String TAG = "Tunnel";
	private final class ConnectListener implements IoFutureListener<ConnectFuture> {
		@Override
		public void operationComplete(ConnectFuture future) {
			LogUtil.d(TAG, "tunnel connect completed!");
			if (future.isConnected()) {
				inRetry = false;
				// An existing session is kept; only the first connect after close stores one,
				// since close nulls it.
				if (session == null) {
					session = future.getSession();
					isConnected = true;
					setConnecting(true);
					showConnectError = false;
					RemoteBus.getInstance().setNetConnectError(false);
					LogUtil.d(TAG, "tunnel connected!");
				}
				retryTimes = 0;
			} else {
				UIEvent.getInstance().notifications(21763);
				LogUtil.e(TAG, "tunnel disconnected!", future.getException());
			}
		}
	}

	private volatile static PcTunnel instance = null;
	private IoConnector tsConnector;
	private ConnectFuture future;
	private IoSession session;

	public String serverAddress;
	public int serverPort;
	private boolean showConnectError;

	private int retryTimes = 0;

	/**
	 * Example: a random long whose remainder by 10 is -7 gives 7 + 1 = 8, so values range from 1
	 * to 10.
	 */
	private long mWaitTimeConstant = Math.abs(new Random().nextLong() % 10) + 1; // 区间为[1，10]的随机数

	private boolean inRetry = false;
	public boolean isConnected = false;
	private boolean isConnecting = false;

	private PcTunnel() {

	}

	public static PcTunnel getInstance() {
		if (instance == null) {
			synchronized (PcTunnel.class) {
				if (instance == null) {
					instance = new PcTunnel();
				}
			}
		}
		return instance;
	}

	public synchronized void open() {
		// The connecting flag is set before the network check, so with no network it stays true
		// and later open calls do nothing until close clears it.
		if (!isConnecting()) {
			setConnecting(true);

			if (!NetworkUtil.isConnected()) {
				LogUtil.e(TAG, "无网络！忽略建立链接！");
				return;
			}
			tsOpen();
		}
	}

	private void tsOpen() {
		LogUtil.i(TAG, "Tunnel open!<" + (tsConnector == null ? "null" : tsConnector.toString()) + ">");
		// An active connector is reused; otherwise a new one is built with one I/O processor, the
		// packet codec, a 5-second connect timeout and PcTunnelEventHandler.
		if (tsConnector != null && tsConnector.isActive()) {
			LogUtil.d(TAG, "Tunnel open! 非 connector == null ||  !connector.isActive()");
		} else {
			tsConnector = new NioSocketConnector(1);

			DefaultIoFilterChainBuilder filter = tsConnector.getFilterChain();
			filter.addLast("codec", new ProtocolCodecFilter(new PacketCodecFactory()));

			tsConnector.setConnectTimeoutMillis(5 * 1000);
			tsConnector.setHandler(new PcTunnelEventHandler());
		}
		try {

			LogUtil.i(TAG, "tsOpen " + serverAddress + ":" + serverPort);
			// Name resolution and connect errors are only logged; the result of the connect itself
			// arrives later in ConnectListener.
			InetAddress addr = InetAddress.getByName(serverAddress);
			future = tsConnector.connect(new InetSocketAddress(addr, serverPort));
			future.addListener(new ConnectListener());
		} catch (Exception e) {
			LogUtil.e(TAG, "Tunnel connect error", e);
		}
	}

	public void send(String msg) {
		PacketHead header = new PacketHead();
		header.ctFlag = PacketFlag.CT_FLAG_NATIVE_MSG;
		Message message = new Message();
		// The body bytes use the platform default charset.
		message.body = msg.getBytes();
		Packet packet = new Packet();
		packet.packetHead = header;
		packet.message = message;
		send(packet);
	}

	public void send(Packet socketPacket) {
		try {
			// When the link is down the packet is dropped with a log line; nothing is queued.
			if (future != null && future.isConnected() && session != null && session.isConnected()) {
				LogUtil.i("", "data sent through tunnel");
				session.write(socketPacket);
			} else {
				LogUtil.e(TAG, "Socket网络不通");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void sendKeepAlive() {
		if (future != null && future.isConnected() && session != null && session.isConnected()) {
			session.write(Packet.EMPTY);
			LogUtil.d(TAG, "发送心跳...");
		} else {
			LogUtil.d(TAG, "发送心跳时 链接已经断掉！");
			if (NetworkUtil.isNetWorkOk()) {
				LogUtil.d(TAG, "有网络，重连！");
				reOpen("发送心跳时 链接已经断掉=有网络，重连");
			} else {
				LogUtil.d(TAG, "无网络，忽略！");
			}
		}
	}

	public void close(String reason, boolean setStatus) {
		LogUtil.d(TAG, "Tunnel close![" + reason + "]");
		// The RemoteBus notification and the reset of the socket flag happen even when no session
		// is held.
		RemoteBus.getInstance().notifyLoginInvalid(reason);
		RemoteBus.getInstance().session.isSocketWorked = false;
		if (session != null) {
			// close(true) closes at once without flushing pending writes; clearing session and
			// future lets ConnectListener store the next session.
			session.close(true);
			session = null;
			future = null;
		} else {
			LogUtil.d(TAG, "Tunnel close! session == null");
		}
		isConnected = false;
		setConnecting(false);

	}

	public boolean isConnected() {
		// Reflects only the state of the connect future, which can differ from the public
		// isConnected field set by the listener and by close.
		if (future != null && future.isConnected()) {
			return true;
		}
		return false;
	}

	public synchronized boolean isConnecting() {
		return isConnecting;
	}

	public synchronized void setConnecting(boolean value) {
		isConnecting = value;
	}

	public synchronized void reOpen(String reason) {
		LogUtil.d(TAG, "tunnel reOpen![" + reason + "]");
		close("reOpen:" + reason, false);
		// The one-second sleep runs while this object's lock is held, so other synchronized calls
		// such as isConnecting wait for it; open then re-enters the same lock.
		System.gc();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			LogUtil.e(TAG, "", e);
		}
		open();
	}

}
