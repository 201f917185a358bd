/*
 * Mina session handler that reports connection events to RemoteBus. Exceptions, received messages
 * and closed sessions each post an event with the same first code and a different second code,
 * after the adapter's default handling. The sent, created, idle and opened callbacks only call the
 * adapter.
 */
package com.baidu.bridge.net;

import java.io.IOException;

import com.baidu.bridge.bus.RemoteBus;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class ConnectionHandler extends IoHandlerAdapter {
	
    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        super.exceptionCaught(session, cause);
        RemoteBus.getInstance().sendWhatArg(196610, 65540);
    }

    @Override
    public void messageReceived(IoSession session, Object message) throws Exception {
        super.messageReceived(session, message);
        // Only the fact that something arrived is posted; the message object itself is not passed
        // to the bus.
        RemoteBus.getInstance().sendWhatArg(196610, 65539);
    }

    @Override
    public void messageSent(IoSession session, Object message) throws Exception {
        super.messageSent(session, message);
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        super.sessionClosed(session);
        RemoteBus.getInstance().sendWhatArg(196610, 65538);
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {
        super.sessionCreated(session);
    }

    @Override
    public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
        super.sessionIdle(session, status);
    }

    @Override
    public void sessionOpened(IoSession session) throws Exception {
        super.sessionOpened(session);
    }

}
