/*
 * Handles requests that clients send through the RemoteBus binder: what 1 registers msg.replyTo,
 * what 2 unregisters it, and what 3 forwards a JSON string to the server over Tunnel.
 */
package com.baidu.bridge.bus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.bridge.net.Tunnel;
import com.baidu.bridge.protocol.Packet;
import com.baidu.bridge.protocol.PacketHead;
import com.baidu.bridge.protocol.SendFlag;
import com.baidu.bridge.utils.Logger;

class IpcHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 1:
                Logger.info("RemoteBus", "new Messenger registered++++++++++++:" + msg.replyTo.toString());
                RemoteBus.getInstance().registerMessenger(msg.replyTo);
                break;
            case 2:
                Logger.info("RemoteBus", "new Messenger disRegistered-----------:" + msg.replyTo.toString());
                RemoteBus.getInstance().unregisterMessenger(msg.replyTo);
                break;
            case 3:
                // arg2 carries the send flag, which SendFlag.fromValue converts.
                int sendFlag = msg.arg2;
                Packet packet = new Packet();
                packet.packetHead = PacketHead.headConOk;
                // The flag is written on the object that PacketHead.headConOk refers to, and this
                // packet shares that object.
                packet.packetHead.sendFlag = SendFlag.fromValue(sendFlag);

                Bundle data = msg.getData();
                String json = null;
                if(data != null){
                    json = data.getString("data");
                }
                // Without a data string nothing is sent; the JSON is encoded with the platform
                // default charset.
                if(json != null){
                    packet.message = new com.baidu.bridge.protocol.Message(json.getBytes());
                    Tunnel.getInstance().send(packet);
                }

                break;
            default:
                super.handleMessage(msg);
        }
    }
}
