/*
 * Serializes each outgoing packet into one buffer. During the handshake the packet encodes itself,
 * and keepalives send only the header. Other messages are compressed, then AES-encrypted with the
 * session secret, and prefixed with the header.
 */
package com.baidu.bridge.net;

import com.baidu.bridge.crypto.AesUtils;
import com.baidu.bridge.protocol.PacketFlag;
import com.baidu.bridge.protocol.Message;
import com.baidu.bridge.protocol.Packet;
import com.baidu.bridge.protocol.PacketHead;
import com.baidu.bridge.utils.Utils;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * 客户端消息编码
 * 
 */
public class BridgeEncoder extends ProtocolEncoderAdapter {

	@Override
	public void encode(IoSession session, Object message,
			ProtocolEncoderOutput out) throws Exception {

		Packet packet = (Packet) message;

		IoBuffer buf = IoBuffer.allocate(100).setAutoExpand(true);
		
		if (HandshakeManager.handshaking) {
			buf.put(packet.encode());
		} else {
			
			PacketHead head = packet.packetHead;
			
			if (head.ctFlag == PacketFlag.CT_FLAG_KEEPALIVE) {
				
				buf.put(packet.packetHead.toBytes());
			} else {
				
				Message msg = packet.message;
				
				byte[] srcContent = msg.toBytes();

				// Each length is recorded right after its stage. The header is serialized only
				// afterwards, so it carries the raw, compressed and encrypted sizes.
				head.srcDataLen = srcContent.length;
				
				srcContent = Utils.compressData(srcContent);
				
				head.zipDataLen = srcContent.length;

				srcContent = AesUtils.encrypt(HandshakeManager.sessionSecret, srcContent);
				
				head.destDataLen = srcContent.length;

				byte[] headContent = head.toBytes();

				byte[] result = Utils.sumArray(headContent, srcContent);
				buf.put(result);
			}
		}
		
		// Flip sets the limit to the written length and the position to zero, so the buffer is
		// read from the start.
		buf.flip();
		out.write(buf);
	}

}
