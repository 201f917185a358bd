/*
 * Handles Apache MINA session events for the tunnel connection: it configures each new socket,
 * starts the handshake when the session opens, and routes each decoded packet by its control flag.
 * Handshake replies go to HandshakeManager, keepalive replies go to KeepAliveManager, and business
 * data is posted on the RemoteBus. Exceptions and closes clear the shared session flags
 * isSocketWorked and isUserLogin, and most of them ask Tunnel to reopen the connection.
 */
package com.baidu.bridge.net;

import android.util.Log;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.ipc.RemoteBus;
import com.baidu.bridge.protocol.Packet;
import com.baidu.bridge.services.WakeupHeartService;
import com.baidu.bridge.utils.CrashHandler;
import com.baidu.bridge.utils.LogUtil;

import java.net.SocketException;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.write.WriteToClosedSessionException;
import org.apache.mina.transport.socket.SocketSessionConfig;

/**
 * @Description: 基于Mina框架的应用层事件处理器
 */
public class TunnelEventHandler extends IoHandlerAdapter {

    private static final String TAG = "TunnelEventHandler";
 
    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        super.messageReceived(session, message);

        // The cast relies on the codec decoding every message into a Packet; any other object type
        // throws ClassCastException here.
        Packet packet = (Packet) message;

        // Any packet that arrives marks the socket as working, before its type is checked.
        RemoteBus.getInstance().session.isSocketWorked=true;

        try{
            if (packet.message.data!=null) {
                Log.d("lxr","【【【【accapt】】】】");
                Log.d("lxr",new String(packet.message.data));
            }
        }catch (Exception e) {
            Log.e("lxr",e.toString());
        }
        // The four CT_FLAG_CON_OK flags share one branch, so all of them reach RemoteBus the same
        // way. Unknown flags are only logged and dropped.
        switch (packet.packetHead.ctFlag) {
            case CT_FLAG_CON_S2:
                /*
                 * 握手二
                 */
                HandshakeManager.getInstance().onHandshakeS2(packet);

                break;
            case CT_FLAG_CON_S4:
                /*
                 * 握手四
                 */
                HandshakeManager.getInstance().onHandshakeS4(packet);
                break;
            case CT_FLAG_KEEPALIVE:
                /*
                 * 心跳响应
                 */
                LogUtil.d(TAG, "Received Keep Alive!");
                KeepAliveManager.getInstance().getKeepAliveAsk();
                break;

            case CT_FLAG_CON_OK:
            case CT_FLAG_CON_OK_DOZIP_NOAES:
            case CT_FLAG_CON_OK_NOZIP_DOAES:
            case CT_FLAG_CON_OK_NOZIP_NOAES:
                /*
                 * 其余业务请求与应答数据
                 */
                LogUtil.d(TAG, "Received message! ↓↓↓↓↓↓\n" + packet.toString());

                RemoteBus.getInstance().postPackMessage(packet.message);

                break;
            default:
                /*
                 * 其他数据
                 */
                LogUtil.e(TAG, "" + packet.toString());
                LogUtil.e(TAG, "error packet !");
                break;
        }
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        super.exceptionCaught(session, cause);

        LogUtil.e(TAG, "信息： cause::" + CrashHandler.getInstance().getErrorInfo(cause));
        // The bus post, the flag reset and the decoder clean run for every exception, before the
        // cause is examined.
        RemoteBus.getInstance().post(196610, 65543); 
        
        RemoteBus.getInstance().session.isSocketWorked=false;
        RemoteBus.getInstance().session.isUserLogin = false;
        BridgeDecoder.clean();

        // Three SocketException cases return early. An ETIMEDOUT root cause reopens the tunnel
        // only when Tunnel reports it is not connected. A "Broken pipe" or "Connection reset by
        // peer" message reopens it at once. Every other cause falls through to the last check,
        // which reopens the tunnel unless the cause is a WriteToClosedSessionException.
        if (cause instanceof SocketException){
            Throwable th = cause.getCause();
            if(th!=null){
                String errorMessage = th.getMessage();
                if (errorMessage != null && errorMessage
                        .startsWith("recvfrom failed: ETIMEDOUT (Connection timed out)")) {
                    LogUtil.e(TAG, "断网！");
                    BridgeApplication.networkState = 131080;
                    if (!Tunnel.getInstance().isConnected()) {
                        Tunnel.getInstance().reOpen("断网：  ETIMEDOUT");
                    }
                    return;
                }
            }
            String errorMessage = cause.getMessage();
            if (errorMessage != null
                    && errorMessage.startsWith("Broken pipe")) {
                LogUtil.e(TAG, "断网： Broken pipe");
                Tunnel.getInstance().reOpen("断网： Broken pipe");
                return;
            }else if (errorMessage != null
                    && errorMessage.startsWith("Connection reset by peer")) {
                LogUtil.e(TAG, "断网： Connection reset by peer");
                Tunnel.getInstance().reOpen("断网： Connection reset by peer");
                return;
                
            }
           
           
            
        }
        /**
         * 发送消息写socket，而socket关闭了。
         */
        if (!(cause instanceof WriteToClosedSessionException))
            Tunnel.getInstance().reOpen("客户端发生异常...");
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {
        super.sessionCreated(session);
        LogUtil.d(TAG, "sessionCreated");
        // The cast assumes a socket transport, whose sessions carry a SocketSessionConfig.
        SocketSessionConfig cfg = (SocketSessionConfig) session.getConfig();
        cfg.setKeepAlive(true); // 需要保持TCP心跳
        cfg.setSoLinger(0); /* 当连接被关闭时，立即返回；丢弃待发送数据 */
        // MINA idle times are in seconds, so sessionIdle fires after 60 seconds with nothing read.
        // That handler only logs the event.
        cfg.setIdleTime(IdleStatus.READER_IDLE, 60);
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status) throws Exception {// 链接空闲侦测
        super.sessionIdle(session, status);
        LogUtil.d(TAG, "链接空闲！");
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        super.sessionOpened(session);

        LogUtil.i(TAG, "socket ok ! ready!" + session.toString());
        // The flag is set before startHandshake, so it is already true while the first handshake
        // step runs.
        HandshakeManager.handshaking = true;
        HandshakeManager.getInstance().startHandshake();

    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        LogUtil.d(TAG, "session close!" + session.toString());
        // The tunnel is closed and the login flags are cleared before the idle check runs.
        Tunnel.getInstance().close("session close!", true);
        RemoteBus.getInstance().session.isSocketWorked=false;
        RemoteBus.getInstance().session.isUserLogin = false;
        super.sessionClosed(session);
        // getLastWriteTime is in milliseconds. If the last write was 15 s before the close, 15000
        // > 10000 and the wakeup timeout handler runs. A close within 10 s of a write skips it.
        if (System.currentTimeMillis() - session.getLastWriteTime() > 10000) {
            // 唤醒
            WakeupHeartService.handleWakeupTimeout();
        }
    }

}
