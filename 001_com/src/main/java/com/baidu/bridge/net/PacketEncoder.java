/*
 * Turns a Packet into bytes for Mina. While HandshakeManager.handshaking is true, the packet's own
 * encode() output is written. Afterwards, a keepalive sends only its head; any other packet has
 * its message deflated and AES-encrypted with the session secret, the head's length fields
 * updated, and the head plus ciphertext written.
 */
package com.baidu.bridge.net;

import com.baidu.bridge.crypto.AesUtils;
import com.baidu.bridge.protocol.Packet;
import com.baidu.bridge.protocol.PacketFlag;
import com.baidu.bridge.protocol.PacketHead;
import com.baidu.bridge.utils.AppUtils2;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class PacketEncoder extends ProtocolEncoderAdapter {

	@Override
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		
		Packet packet = (Packet) message;
		IoBuffer buffer = IoBuffer.allocate(100).setAutoExpand(true);
		
		if (HandshakeManager.handshaking) {
			// 握手阶段的数据包
			buffer.put(packet.encode());
		} else {
			
			// 业务阶段的数据包
			PacketHead headCommH = packet.packetHead;

			if (headCommH.ctFlag == PacketFlag.CT_FLAG_KEEPALIVE) {
				buffer.put(packet.packetHead.toBytes());
			} else {
				byte[] bodyContent = packet.message.toBytes();
				// The raw, compressed and encrypted lengths are set in that order, all before the
				// head is serialised below.
				headCommH.srcDataLen = bodyContent.length;

				// 压缩数据段
				byte[] bodyContentZip = AppUtils2.deflate(bodyContent);
				headCommH.zipDataLen = bodyContentZip.length;

				// 加密数据
				byte[] bodyContentAes = AesUtils.encrypt(
						HandshakeManager.sessionSecret, bodyContentZip);
				headCommH.destDataLen = bodyContentAes.length;
				buffer.put(AppUtils2.concat(headCommH.toBytes(),
						bodyContentAes));
			}

		}
		// flip sets the limit to the written length and the position to zero, so the output starts
		// at the first byte.
		buffer.flip();
		out.write(buffer);
	}

}
