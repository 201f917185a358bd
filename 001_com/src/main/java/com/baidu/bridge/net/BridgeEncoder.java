package com.baidu.bridge.net;

import com.baidu.bridge.coder.AES;
import com.baidu.bridge.protocol.ECtFlagConnectStates;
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
		
		if (Handshake.isHandshake) {
			buf.put(packet.getBytes());
		} else {
			
			PacketHead head = packet.packetHead;
			
			if (head.ctFlag == ECtFlagConnectStates.CT_FLAG_KEEPALIVE) {
				
				buf.put(packet.packetHead.getBytes());
			} else {
				
				Message msg = packet.message;
				
				byte[] srcContent = msg.getBytes();

				head.nSrcDataLen = srcContent.length;
				
				srcContent = Utils.compressData(srcContent);
				
				head.nZipDataLen = srcContent.length;

				srcContent = AES.encrypt(Handshake.sAesKey, srcContent);
				
				head.nDestDataLen = srcContent.length;

				byte[] headContent = head.getBytes();

				byte[] result = Utils.sumArray(headContent, srcContent);
				buf.put(result);
			}
		}
		
		buf.flip();
		out.write(buf);
	}

}
