/*
 * Handles MINA events on the tunnel session. Received packets are dispatched by their head flag,
 * with handshake steps S2 and S4 passed to HandshakeManager. Socket errors decide whether to
 * notify the UI or ask PcTunnel to reconnect. Session creation sets TCP keep-alive and a zero
 * linger, and open and close events reach the UI event bus as notification codes.
 */
package com.baidu.bridge.pc.connect;

import com.baidu.bridge.ipc.RemoteBus;
import com.baidu.bridge.ipc.UIEvent;
import com.baidu.bridge.net.HandshakeManager;
import com.baidu.bridge.protocol.Packet;
import com.baidu.bridge.utils.CrashHandler;
import com.baidu.bridge.utils.LogUtil;

import java.net.SocketException;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.write.WriteToClosedSessionException;
import org.apache.mina.transport.socket.SocketSessionConfig;

public class PcTunnelEventHandler extends IoHandlerAdapter {

	private static final String TAG = "TunnelEventHandler";

	/*
	 * In this method, the client receive the message which come from the
	 * server.
	 * 
	 * @see
	 * org.apache.mina.core.service.IoHandlerAdapter#messageReceived(org.apache
	 * .mina.core.session.IoSession, java.lang.Object)
	 */

	public void messageReceived(IoSession session, Object message) throws Exception {
		super.messageReceived(session, message);
		Packet packet = (Packet) message;

		// Any received packet, keep-alives included, marks the remote session's socket as working.
		RemoteBus.getInstance().session.isSocketWorked = true;
		byte[] data = packet.message.data;
		if (data != null && data.length > 0) {
			String str = new String(data);
			System.out.println("local server return:" + str);
		}
		// Keep-alive replies need no handling, the CON_OK variants are only logged here, and any
		// other flag is logged as an error.
		switch (packet.packetHead.ctFlag) {
		case CT_FLAG_KEEPALIVE:
			break;
		case CT_FLAG_CON_S2:
			HandshakeManager.getInstance().onHandshakeS2(packet);
			break;
		case CT_FLAG_CON_S4:
			HandshakeManager.getInstance().onHandshakeS4(packet);
			break;
		case CT_FLAG_CON_OK:
		case CT_FLAG_CON_OK_DOZIP_NOAES:
		case CT_FLAG_CON_OK_NOZIP_DOAES:
		case CT_FLAG_CON_OK_NOZIP_NOAES:
			LogUtil.d(TAG, "Received message! ↓↓↓↓↓↓\n" + packet.toString());
			break;
		default:
			LogUtil.e(TAG, "" + packet.toString());
			LogUtil.e(TAG, "error packet !");
			break;
		}
	}

	/*
	 * In this method ,you can control the exceptions which come from the
	 * server.
	 * 
	 * @see
	 * org.apache.mina.core.service.IoHandlerAdapter#exceptionCaught(org.apache
	 * .mina.core.session.IoSession, java.lang.Throwable)
	 */

	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		super.exceptionCaught(session, cause);
		LogUtil.e(TAG, "信息： cause::" + CrashHandler.getInstance().getErrorInfo(cause));
		// A SocketException whose cause reports a receive timeout only notifies the UI, with the
		// same code sessionClosed uses, and does not reconnect; broken pipe or reset by peer
		// reconnect with their own reason.
		if (cause instanceof SocketException) {
			Throwable aaa = cause.getCause();
			if (aaa != null) {
				String msg = aaa.getMessage();
				if (msg != null && msg.startsWith("recvfrom failed: ETIMEDOUT (Connection timed out)")) {
					LogUtil.e(TAG, "断网！");
					UIEvent.getInstance().notifications(21764);
					return;
				}
			}
			String msg = cause.getMessage();
			if (msg != null && msg.startsWith("Broken pipe")) {
				LogUtil.e(TAG, "断网： Broken pipe");
				PcTunnel.getInstance().reOpen("断网： Broken pipe");
				return;
			} else if (msg != null && msg.startsWith("Connection reset by peer")) {
				LogUtil.e(TAG, "断网： Connection reset by peer");
				PcTunnel.getInstance().reOpen("断网： Connection reset by peer");
				return;
			}
		}
		// Every other exception, except a write to an already closed session, also reconnects
		// through PcTunnel.reOpen, which closes the current session first.
		if (!(cause instanceof WriteToClosedSessionException))
			PcTunnel.getInstance().reOpen("客户端发生异常...");
	}

	/*
	 * When a seesion has been created, you can control this session by setting
	 * some parameters
	 * 
	 * @see
	 * org.apache.mina.core.service.IoHandlerAdapter#sessionCreated(org.apache
	 * .mina.core.session.IoSession)
	 */

	public void sessionCreated(IoSession session) throws Exception {
		super.sessionCreated(session);

		LogUtil.d(TAG, "sessionCreated");

		// The cast relies on a socket transport, which the NioSocketConnector built by PcTunnel
		// provides.
		SocketSessionConfig cfg = (SocketSessionConfig) session.getConfig();
		cfg.setKeepAlive(true); // 心跳检测
		cfg.setSoLinger(0); // 如果超过指定的超时时间内栈还未发送数据，那么就抛弃并且关闭对应的TCP连接

	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
		super.sessionIdle(session, status);
		LogUtil.d(TAG, "链接空闲！");

	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		super.sessionOpened(session);
		LogUtil.i(TAG, "socket ok ! ready!" + session.toString());
		// Signals the UI with code 21762 once the session is open; sessionClosed sends 21764.
		UIEvent.getInstance().notifications(21762);
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		LogUtil.i(TAG, "session close!");
		super.sessionClosed(session);
		UIEvent.getInstance().notifications(21764);
	}

}
