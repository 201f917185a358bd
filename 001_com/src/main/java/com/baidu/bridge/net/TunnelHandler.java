package com.baidu.bridge.net;

import com.baidu.bridge.bus.RemoteBus;
import com.baidu.bridge.protocol.Packet;
import com.baidu.bridge.utils.Logger;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.write.WriteToClosedSessionException;
import org.apache.mina.transport.socket.SocketSessionConfig;

/**
 * Tunnel 的 MINA 事件处理器
 */
class TunnelHandler extends IoHandlerAdapter {

    private static final String TAG = "TunnelHandler";

    @Override
    public void sessionCreated(IoSession session) throws Exception {
        // The cast holds only for socket sessions. Any other transport throws ClassCastException
        // here.
        SocketSessionConfig cfg = (SocketSessionConfig) session.getConfig();
        cfg.setKeepAlive(true);
        // Linger 0 makes close reset the connection at once, dropping any bytes not yet sent.
        cfg.setSoLinger(0);
        // The reader counts as idle after 60 seconds with no incoming data.
        cfg.setIdleTime(IdleStatus.READER_IDLE, 60);
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        Logger.info(TAG, "socket ok ! ready!" + session.toString());
        // ConnectFuture 在本方法返回后才完成，握手前先保存 session
        Tunnel.getInstance().session = session;
        // The decoder is reset through a static call, so leftover bytes from the previous
        // connection cannot mix with the handshake replies.
        PacketDecoder.reset();
        // Set before startHandshake, so the flag is already true when S2 can arrive.
        HandshakeManager.handshaking = true;
        HandshakeManager.getInstance().startHandshake();
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        Packet packet = (Packet) message;
        if (packet == null || packet.packetHead == null) {
            return;
        }
        // Any decoded packet with a head marks the socket as working, even one whose flag falls to
        // the default branch.
        RemoteBus.getInstance().session.isSocketWorked = true;
        switch (packet.packetHead.ctFlag) {
            case CT_FLAG_CON_S2:
                HandshakeManager.getInstance().onHandshakeS2(packet);
                break;
            case CT_FLAG_CON_S4:
                HandshakeManager.getInstance().onHandshakeS4(packet);
                break;
            case CT_FLAG_KEEPALIVE:
                Logger.debug(TAG, "Received Keep Alive!");
                KeepAliveManager.getInstance().getKeepAliveAsk();
                break;
            case CT_FLAG_CON_OK:
            case CT_FLAG_CON_OK_DOZIP_NOAES:
            case CT_FLAG_CON_OK_NOZIP_DOAES:
            case CT_FLAG_CON_OK_NOZIP_NOAES:
                RemoteBus.getInstance().dispatchProtocolMessage(packet.message);
                break;
            default:
                Logger.error(TAG, "error packet ! " + packet.toString());
                break;
        }
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        Logger.error(TAG, "exceptionCaught", cause);
        // Events from a session that is no longer the tunnel's current one are ignored, so a stale
        // socket cannot tear down or reopen the live one.
        if (session != Tunnel.getInstance().session) {
            return;
        }
        RemoteBus.getInstance().sendWhatArg(196610, 65540);
        RemoteBus.getInstance().session.isSocketWorked = false;
        RemoteBus.getInstance().logout("tunnel exception");
        // 向已关闭的socket写数据时不重连
        if (!(cause instanceof WriteToClosedSessionException)) {
            Tunnel.getInstance().reOpen("客户端发生异常...");
        }
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        Logger.debug(TAG, "session close!" + session.toString());
        // Same guard as in exceptionCaught: only the current session may close the tunnel.
        if (session != Tunnel.getInstance().session) {
            return;
        }
        Tunnel.getInstance().close("session close!", true);
        RemoteBus.getInstance().sendWhatArg(196610, 65538);
    }
}
