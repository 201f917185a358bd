/*
 * Serializes a Packet into one buffer. The message bytes are produced first so the head's
 * srcDataLen can be set to their length before the head itself is serialized; head and message
 * bytes are then written back to back.
 */
package com.baidu.bridge.pc.connect;

import com.baidu.bridge.protocol.Message;
import com.baidu.bridge.protocol.Packet;
import com.baidu.bridge.protocol.PacketHead;
import com.baidu.bridge.utils.Utils;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class PcEncoder extends ProtocolEncoderAdapter {
    public void encode(IoSession session, Object message, ProtocolEncoderOutput output) throws Exception {
        // 在这里应该先对处理的消息进行编码

        Packet packet = (Packet) message;

        IoBuffer buf = IoBuffer.allocate(100).setAutoExpand(true);

        // 首先写可变包头
        PacketHead head = packet.packetHead;
        Message msg = packet.message;
        byte[] messageByte = msg.toBytes();
        head.srcDataLen = messageByte.length;
        byte[] headByte = head.toBytes();

        buf.put(Utils.sumArray(headByte, messageByte));
        // Flip moves the position back to zero so the output reads exactly the bytes just written.
        buf.flip();
        output.write(buf);
    }

}
