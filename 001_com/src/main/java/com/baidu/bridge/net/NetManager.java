/*
 * Singleton that numbers, sends and tracks outgoing requests. transmit writes a request's packet
 * string through ClientBus and then registers it in the CommandSendQueue, so a later response can
 * find it and cancel it by sequence number. send runs three checks in order: network, then
 * isConnected, then the handshakeDone flag. When a check fails it posts a fixed value through
 * MessageSender instead of sending, and it returns the request's seqNo in every case.
 * onHandshakeOk sets the flag and starts the user login, and reset clears the flag again.
 */
package com.baidu.bridge.net;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.bus.ClientBus;
import com.baidu.bridge.bus.MessageSender;
import com.baidu.bridge.data.UserDao;
import com.baidu.bridge.data.UserManager;
import com.baidu.bridge.entity.User;
import com.baidu.bridge.logic.DialogManager;
import com.baidu.bridge.logic.LoginLogic;
import com.baidu.bridge.msg.command.BaseCommand;
import com.baidu.bridge.msg.request.BaseRequest;
import com.baidu.bridge.protocol.SendFlag;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.NetworkUtil2;

/**
 * 协议管理类（接收，发送，重发）
 */
public class NetManager
{
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile NetManager instance;

    private CommandSendQueue commandQueue;
    /**
     * Static, so it is shared by all users of the class; onHandshakeOk sets it back to 1.
     */
    private static int handshakeCount = 1;
    public boolean handshakeDone = false;

    private NetManager()
    {
        this.commandQueue = new CommandSendQueue();
    }

    /**
     * 创建就发送
     * @param request
     * @param sendFlag
     * @return
     */
    private long transmit(BaseRequest request, SendFlag sendFlag)
    {
        String jsonData = request.toPacketString();
        Logger.debug("NetManager", jsonData);

        // Sending comes before registering, so the request is only tracked once it has been handed
        // to ClientBus.
        ClientBus.getInstance().sendData(jsonData, sendFlag);
        commandQueue.register(request);

        return request.seqNo;
    }

    public static NetManager getInstance()
    {
        if (instance == null)
        {
            synchronized (NetManager.class)
            {
                if (instance == null)
                {
                    instance = new NetManager();
                }
            }
        }

        return instance;
    }

    /**
     * 入队
     * @param request
     * @return
     */
    public long enqueue(BaseRequest request)
    {
        BaseRequest command = commandQueue.enqueue(request);
        // A null from the queue means the request was not accepted, and the caller receives -1
        // instead of a sequence number.
        if (command == null)
        {
            return -1;
        }
        else
        {
            Logger.verbose("NetManager", "send message using CommandSendQueue... [SEQ NO." + command.seqNo + "]");
            return command.seqNo;
        }
    }

    /**
     * 发送旧式命令（msg.command）：编号后直接交给ClientBus
     */
    public long sendMessage(BaseCommand command)
    {
        // Old-style commands take their number from the same queue counter as requests, but they
        // are never registered, so getCommand and cancel cannot find them.
        command.setSequence(commandQueue.nextSequence());
        ClientBus.getInstance().sendData(command.createCommand(), SendFlag.fromValue(command.getECtSendFlag().getValue()));
        return command.seq;
    }

    /**
     * 获得命令
     * @param seqNo
     * @return
     */
    public BaseRequest getCommand(Long seqNo)
    {
        return commandQueue.getCommand(seqNo);
    }

    /**
     * 删除命令
     * @param seqNo
     */
    public void removeCommand(long seqNo)
    {
        commandQueue.remove(Long.valueOf(seqNo).longValue());
    }

    /**
     * 设置握手是否完成
     * @param done
     */
    public void setHandshakeDone(boolean done)
    {
        this.handshakeDone = done;
    }

    /**
     * 发送数据
     * @param request
     * @return
     */
    long send(final BaseRequest request)
    {
        SendFlag sendFlag = request.getSendFlag();

        // 1.判断是否网络正常
        if (!NetworkUtil2.isLoggedInNetwork())
        {
            //模拟服务器返回
            Logger.error("NetManager", "try to send Msg, but 无网络");
            // With no network the request is not sent; the caller only sees this posted value and
            // the returned seqNo.
            MessageSender.getInstance().sendString(-16777205, "");
        }

        // 2.判断是否建立了TCP
        else if (!isConnected())
        {
            final User user = UserDao.getInstance().findById(UserManager.getInstance().getImid64());
            // A stored user whose isLogin is 2 or 3 gets value 36889. A null user or any other
            // state gets the same value as the no-network case.
            if (user != null && (user.isLogin == 2 || user.isLogin == 3))
            {
                //重连，等待网络
                MessageSender.getInstance().sendString(36889, "");
            }
            else
            {
                MessageSender.getInstance().sendString(-16777205, "");
            }
        }

        // 3.判断握手是否完成
        else if (!handshakeDone)
        {
            // Before the handshake the request is only logged; it is neither sent nor queued.
            Logger.error("NetManager", "sendMessageInternal, but 握手未完成");
        }
        else
        {
            transmit(request, sendFlag);
        }

        // Returned whether or not transmit ran, so the return value does not show that anything
        // was sent.
        return request.seqNo;
    }

    public void reset()
    {
        // After a reset, send drops requests until onHandshakeOk sets handshakeDone again.
        commandQueue.reserved();
        handshakeDone = false;
    }

    /**
     * 取消命令
     * @param seqNo
     */
    public void cancel(long seqNo)
    {
        BaseRequest command = getCommand(seqNo);
        if (command != null)
        {
            // The queue is told about the response first, and then the entry for the sequence
            // number is dropped; unknown numbers are ignored.
            commandQueue.onResponse(command);
            removeCommand(seqNo);
        }
    }

    /**
     * 判断是否连接到TCP
     * @return
     */
    public boolean isConnected()
    {
        // Returns true unconditionally, so the TCP branch in send is never taken.
        return true;
    }

    /**
     * 握手成功 登录用户
     */
    public void onHandshakeOk()
    {
        Logger.verbose("NetManager", "Handshake OK,Start to Login Ts");

        BridgeApplication.loginState = 131077;
        DialogManager.getInstance().dismissCurrentDialog();
        this.handshakeDone = true;
        this.handshakeCount = 1;
        //向Tunnel发送登录请求
        LoginLogic.getInstance().loginCurrentUser();
        // These run after loginCurrentUser has been called: the queue's numbering is restarted and
        // its in-flight records are cleared.
        this.commandQueue.resetSequence();
        this.commandQueue.clearInFlight();
    }

    public CommandSendQueue getCommandQueue()
    {
        return commandQueue;
    }

    /**
     * Returns the same queue object as getCommandQueue.
     */
    public CommandSendQueue getSender()
    {
        return commandQueue;
    }

}
