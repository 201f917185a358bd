/*
 * Bundles a packet head with an optional handshake head, handshake body and message, and encodes
 * them into one byte array whose layout the head's flag selects.
 */
package com.baidu.bridge.protocol;

import com.baidu.bridge.utils.AppUtils2;

/**
 * 数据包
 * 
 */
public class Packet {
	public PacketHead packetHead; // 头部
	public BaseHead handshakeHead; // 握手头部
	public HandshakeBody handshakeBody; // 握手消息
	public Message message; // 消息数据
	/**
	 * Shared keepalive packet with no handshake parts; encoding it gives only the head bytes.
	 */
	public static final Packet EMPTY = new Packet(PacketHead.headKeepalive,
			null, null);

	public Packet() {
	}

	/**
	 * 带参构造函数
	 * 
	 * @param header
	 * @param handHead
	 * @param handBody
	 */
	public Packet(PacketHead header, BaseHead handHead, HandshakeBody handBody) {
		packetHead = header;
		handshakeHead = handHead;
		handshakeBody = handBody;
	}

	/**
	 * 编码为字节数组
	 * 
	 * @return
	 */
	public byte[] encode() {
		byte[] result = null;
		// S2 and S4 encode to null, and S3 also yields null without a handshake body; CON_OK and
		// any other flag need message to be set.
		switch (packetHead.ctFlag) {
		case CT_FLAG_CON_S1:
			result = AppUtils2.concat(packetHead.toBytes(), handshakeHead.toBytes());
			break;
		case CT_FLAG_CON_S3:
			byte[] tmp = AppUtils2.concat(packetHead.toBytes(), handshakeHead.toBytes());
			if (handshakeBody != null)
				result = AppUtils2.concat(tmp, handshakeBody.key);
			break;
		case CT_FLAG_CON_S2:
		case CT_FLAG_CON_S4:
			break;
		case CT_FLAG_KEEPALIVE:
			result = packetHead.toBytes();
			break;
		case CT_FLAG_CON_OK:
		default:
			result = AppUtils2.concat(packetHead.toBytes(), message.toBytes());
			break;
		}

		return result;
	}

	@Override
	public String toString() {
		return "Packet [packetHead=" + packetHead + ", handshakeHead="
				+ handshakeHead + ", handshakeBody=" + handshakeBody
				+ ", \nmessage=" + message + "]";
	}
}
