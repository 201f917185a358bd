/*
 * MINA event handler for the tunnel session. It sorts socket errors into posting a disconnect
 * message or reopening the tunnel, and routes handshake replies to HandshakeManager. It reports
 * session open and close through MessageSender. Every received packet marks the remote session's
 * socket as working.
 */
package com.baidu.bridge.tunnel;

import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.bus.RemoteBus;
import com.baidu.bridge.net.HandshakeManager;
import com.baidu.bridge.protocol.Packet;
import com.baidu.bridge.utils.ExceptionFormatter;
import com.baidu.bridge.utils.Logger;

import java.io.IOException;
import java.net.SocketException;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.write.WriteToClosedSessionException;
import org.apache.mina.transport.socket.SocketSessionConfig;

public class TunnelEventHandler extends IoHandlerAdapter {

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
		super.exceptionCaught(session, cause);
		Logger.warn("TunnelEventHandler", "信息： cause::"
				+ ExceptionFormatter.getInstance().getStackTrace(cause));
			// A SocketException whose cause message begins with the ETIMEDOUT text posts 21764
			// without reconnecting, while broken pipe and connection reset call reOpen directly.
			if (cause instanceof SocketException) {
				Throwable sCause = cause.getCause();
				if (sCause != null) {
					String sCausemsg = sCause.getMessage();
					if (sCausemsg != null 
							&& sCausemsg.startsWith("recvfrom failed: ETIMEDOUT (Connection timed out)")) {
						Logger.warn("TunnelEventHandler","断网！");
						MessageSender.getInstance().sendWhat(21764);
						return;
					}
				}
				String msg = cause.getMessage();
				if (msg != null && msg.startsWith("Broken pipe")) {
					Logger.warn("TunnelEventHandler","断网： Broken pipe");
					Tunnel.getInstance().reOpen("断网： Broken pipe");
					return;
				}
				if (msg != null && msg.startsWith("Connection reset by peer")) {
					Logger.warn("TunnelEventHandler","断网： Connection reset by peer");
					Tunnel.getInstance().reOpen("断网： Connection reset by peer");
					return;
				}
			}
			// 写入已关闭会话时不重连
			if (cause instanceof WriteToClosedSessionException) {
				return;
			}
			//异常时重连
			Tunnel.getInstance().reOpen("客户端发生异常...");
	}

	@Override
	public void messageReceived(IoSession session, Object message) throws Exception {
		super.messageReceived(session, message);
		Packet packet = (Packet) message;
		// Any received packet, keepalives included, sets the flag that Tunnel.close clears.
		RemoteBus.getInstance().session.isSocketWorked = true;

		byte[] bs = packet.message.body;
		if (bs != null && bs.length > 0) {
			// new String(bs) decodes with the platform default charset, and each non-empty body is
			// printed to standard output.
			String res = new String(bs);
			System.out.println("local server return:" + res);
		}

		// The bare case labels mean ctFlag is an enum: S2 and S4 drive the handshake, keepalives
		// are silent, the four connect-OK variants are only logged, and anything else is logged as
		// an error packet.
		switch (packet.packetHead.ctFlag) {
		case CT_FLAG_CON_S2: {
			HandshakeManager.getInstance().onHandshakeS2(packet);
			break;
		}
		case CT_FLAG_CON_S4: {
			HandshakeManager.getInstance().onHandshakeS4(packet);
			break;
		}
		case CT_FLAG_KEEPALIVE: {
			break;
		}
		case CT_FLAG_CON_OK:
		case CT_FLAG_CON_OK_DOZIP_NOAES:
		case CT_FLAG_CON_OK_NOZIP_DOAES:
		case CT_FLAG_CON_OK_NOZIP_NOAES:
			Logger.info("TunnelEventHandler", "Received message! ↓↓↓↓↓↓\n"
					+ packet.toString());
			break;
		default:
			Logger.warn("TunnelEventHandler", "" + packet.toString());
			Logger.warn("TunnelEventHandler", "error packet !");
			break;
		}
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		Logger.debug("TunnelEventHandler", "session close!");
		super.sessionClosed(session);		
		// Every session close, including the one Tunnel.close triggers, posts 21764.
		MessageSender.getInstance().sendWhat(21764);
	}
	
	@Override
	public void sessionCreated(IoSession session) throws Exception {
		super.sessionCreated(session);
		Logger.info("TunnelEventHandler", "sessionCreated");
		SocketSessionConfig cfg = (SocketSessionConfig) session.getConfig();
		// Keepalive on and SO_LINGER 0, so closing the socket drops unsent data and resets the
		// connection instead of lingering.
		cfg.setKeepAlive(true);
		cfg.setSoLinger(0);
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
		super.sessionIdle(session, status);

		Logger.info("TunnelEventHandler", "链接空闲！");
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		super.sessionOpened(session);

		Logger.debug("TunnelEventHandler",
				"socket ok ! ready!" + session.toString());
		MessageSender.getInstance().sendWhat(21762);
	}
}
