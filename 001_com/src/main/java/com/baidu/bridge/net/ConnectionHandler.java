package com.baidu.bridge.net;

import java.io.IOException;

import com.baidu.bridge.bus.RemoteBus;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class ConnectionHandler extends IoHandlerAdapter {
	
    @Override
    public void exceptionCaught(IoSession session, Throwable cause) {
        super.exceptionCaught(session, cause);
        RemoteBus.getInstance().sendWhatArg(196610, 65540);
    }

    @Override
    public void messageReceived(IoSession session, Object message) {
        super.messageReceived(session, message);
        RemoteBus.getInstance().sendWhatArg(196610, 65539);
    }

    @Override
    public void messageSent(IoSession session, Object message) {
        super.messageSent(session, message);
    }

    @Override
    public void sessionClosed(IoSession session) throws IOException {
        super.sessionClosed(session);
        RemoteBus.getInstance().sendWhatArg(196610, 65538);
    }

    @Override
    public void sessionCreated(IoSession session) {
        super.sessionCreated(session);
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status) {
        super.sessionIdle(session, status);
    }

    @Override
    public void sessionOpened(IoSession session) {
        super.sessionOpened(session);
    }

}
