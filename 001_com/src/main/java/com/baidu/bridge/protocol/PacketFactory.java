/*
 * Decodes incoming packet bodies from a MINA buffer once the head has been parsed, choosing among
 * plain, compressed, encrypted, keepalive and handshake layouts by the head's flag. Encrypted
 * bytes are AES-decrypted with the session secret held by HandshakeManager and then trimmed of
 * zero padding. Compressed bytes are inflated and must come out at exactly the expected size. One
 * lazily created instance is shared. Failures are logged and yield a null packet, so callers must
 * check for null.
 */
package com.baidu.bridge.protocol;

import com.baidu.bridge.crypto.AesUtils;
import com.baidu.bridge.net.HandshakeManager;
import com.baidu.bridge.utils.AppUtils2;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.PreferenceUtil;

import java.util.Arrays;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 数据包工厂类
 * 
 * 
 */
public class PacketFactory {
	private static final String TAG = "PacketFactory";
	/**
	 * volatile lets the double-checked creation in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile PacketFactory instance = null;

	private PacketFactory() {
	}

	/**
	 * @return
	 */
	public static PacketFactory getInstance() {
		if (instance == null) {
			synchronized (PacketFactory.class) {
				if (instance == null) {
					instance = new PacketFactory();
				}
			}
		}

		return instance;
	}

	/**
	 * 解压缩
	 * 
	 * @param srcBuf
	 * @param size
	 * @return
	 */
	private byte[] unzip(byte[] srcBuf, int size) {
		// The inflated output must be exactly size bytes; any other length, or a failed inflate,
		// gives null.
		byte[] uzipResult = AppUtils2.inflate(srcBuf, size);
		if (uzipResult == null || uzipResult.length != size) {
			Logger.e(TAG, "uzipResult Error");
			uzipResult = null;
		}

		return uzipResult;
	}

	/**
	 * 解密
	 * 
	 * @param srcBuf
	 * @param size
	 * @return
	 */
	private byte[] decrypt(byte[] srcBuf, int size) {
		byte[] aesRusult = null;

		try {
			// Decryption errors are logged and leave the result null rather than propagating.
			aesRusult = AesUtils.decrypt(HandshakeManager.sessionSecret, srcBuf);
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}

		if (aesRusult == null) {
			Logger.debug(TAG, "AES coder faile");
		} else if (aesRusult.length != size) {

			// For a longer result, the bytes past size must all be zero. For example, with 16
			// decrypted bytes and size 10, bytes 10 to 15 must be zero; the first 10 are then
			// kept, and otherwise the result is dropped.
			byte[] cyphertextBuf = new byte[aesRusult.length - size];
			System.arraycopy(aesRusult, size, cyphertextBuf, 0,
					aesRusult.length - size);

			boolean isZero = true;
			for (int i = 0; i < cyphertextBuf.length; i++) {
				if (cyphertextBuf[i] != 0) {
					isZero = false;
					break;
				}
			}

			// 填充的是0
			if (isZero) {
				byte[] newAesRusult = new byte[size];
				System.arraycopy(aesRusult, 0, newAesRusult, 0, size);
				aesRusult = newAesRusult;
			} else {
				Logger.e(TAG, "aesRusult Error");
				aesRusult = null;
			}
		}

		return aesRusult;
	}

	/**
	 * 根据流数据，解析成相应的不同的数据包，比如：握手，心跳，消息等等
	 * 
	 * @param head
	 * @param in
	 * @return
	 */
	public Packet decodePacket(PacketHead head, IoBuffer in) {
		Packet packet = null;

		switch (head.ctFlag) {
		// 收到压缩但未加密的数据包
		case CT_FLAG_CON_OK_DOZIP_NOAES: {
			Logger.debug(TAG, "get message! CT_FLAG_CON_OK_DOZIP_NOAES");

			// destDataLen is the byte count on the wire, and the buffer must already hold that
			// many bytes before the body is unpacked.
			byte[] destBuf = new byte[(int) head.destDataLen];
			in.get(destBuf);

			// 解压缩
			byte[] unzip = unzip(destBuf, head.srcDataLen);
			if (unzip == null) {
				Logger.e(TAG, "Error create type !!!");
				break;
			}

			packet = new Packet();
			packet.packetHead = head;
			packet.message = new Message(unzip);
		}
			break;

		// 收到未压缩未加密的数据包
		case CT_FLAG_CON_OK_NOZIP_NOAES: {
			Logger.debug(TAG, "get message! CT_FLAG_CON_OK_NOZIP_NOAES");

			byte[] destBuf = new byte[(int) head.destDataLen];
			in.get(destBuf);

			packet = new Packet();
			packet.packetHead = head;
			packet.message = new Message(destBuf);
		}
			break;

		case CT_FLAG_CON_OK_NOZIP_DOAES: {
			Logger.debug(TAG, "get message! CT_FLAG_CON_OK_NOZIP_DOAES");

			byte[] destBuf = new byte[(int) head.destDataLen];
			in.get(destBuf);

			// 解密
			byte[] aesRusult = decrypt(destBuf, head.srcDataLen);
			if (aesRusult == null) {
				Logger.e(TAG, "Error create type !!!");
				break;
			}

			packet = new Packet();
			packet.packetHead = head;
			packet.message = new Message(aesRusult);
			break;
		}

		// 收到压缩的数据包
		case CT_FLAG_CON_OK: {
			Logger.debug(TAG, "get message! CT_FLAG_CON_OK");

			byte[] destBuf = new byte[(int) head.destDataLen];
			in.get(destBuf);

			// 解密
			byte[] aesRusult = decrypt(destBuf, head.zipDataLen);
			if (aesRusult == null) {
				Logger.e(TAG, "Error create type !!!!");
				break;
			}

			// 解压缩
			byte[] unzip = unzip(aesRusult, head.srcDataLen);
			if (unzip == null) {
				Logger.e(TAG, "Error create type !!!!");
				break;
			}

			packet = new Packet();
			packet.packetHead = head;
			packet.message = new Message(unzip);
		}
			break;

		case CT_FLAG_KEEPALIVE: {
			Logger.debug(TAG, "get keep a live!");

			byte[] destBuf = new byte[(int) head.destDataLen];
			in.get(destBuf);

			// 解密
			byte[] aesRusult = null;
			// A keepalive body is decrypted only when srcDataLen is positive; otherwise the
			// message keeps null content.
			if (head.srcDataLen > 0) {
				aesRusult = decrypt(destBuf, head.srcDataLen);
			}

			packet = new Packet(head, null, null);
			packet.message = new Message();

			if (aesRusult != null && aesRusult.length > 0) {
				packet.message.content = new String(aesRusult);
			}
		}
			break;
		// 服务器下发
		case CT_FLAG_CON_S2: {
			// 读取S2数据
			byte[] tmp = new byte[18];
			// S2 carries an 18-byte fixed handshake head followed by bodyLength key bytes.
			in.get(tmp);
			S2Data data = S2Data.parse(tmp);
			Logger.debug(TAG, data.toString());

			// 读取key
			byte[] key = new byte[(int) data.bodyLength];
			in.get(key);
			HandshakeBody handshakeBody = new HandshakeBody();
			handshakeBody.key = key;

			Logger.debug(TAG, "key:" + handshakeBody.toString());
			packet = new Packet(head, data, handshakeBody);
		}
			break;
		case CT_FLAG_CON_S4: {
			// S4 carries a 32-byte fixed head, then bodyLength key bytes, then a text body that
			// fills the rest of srcDataLen.
			byte[] tmp = new byte[32];
			in.get(tmp);

			Logger.debug(TAG, "data4" + Arrays.toString(tmp));

			S4Data data = S4Data.parse(tmp);
			Logger.debug(TAG, data.toString());

			// 读取key
			byte[] key = new byte[(int) data.bodyLength];
			in.get(key);
			HandshakeBody handshakeBody = new HandshakeBody();
			handshakeBody.key = key;

			Logger.debug(TAG, "key:" + handshakeBody.toString());

			packet = new Packet(head, data, handshakeBody);

			// 读取消息体
			int tmpSize = head.srcDataLen - 32 - data.bodyLength;
			byte[] str = new byte[tmpSize];
			in.get(str);

			// 保存心跳配置
			PreferenceUtil.saveHeartbeatConfig(new String(str),
					data.keepAliveSpace);

			// 消息
			packet.message = new Message();
			// The same text is stored both as the heartbeat config and as the message content.
			packet.message.content = new String(str);
		}
			break;
		// 未知类型
		default:
			// Flags with no body layout here, such as S1, S3 or the native ones, return a null
			// packet.
			Logger.e(TAG, "Error create type !!!");
			break;
		}

		return packet;
	}
}
