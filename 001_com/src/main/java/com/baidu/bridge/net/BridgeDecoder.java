/*
 * Splits the incoming byte stream into packets. It reads a fixed 40-byte header, picks the body
 * length from the header's flag, and waits across calls until that many body bytes have arrived.
 * The header and pending length sit in static fields, so they carry over between calls and are
 * shared by all instances; clean resets them.
 */
package com.baidu.bridge.net;

import com.baidu.bridge.protocol.Packet;
import com.baidu.bridge.protocol.PacketFactory;
import com.baidu.bridge.protocol.PacketHead;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * Web to Client 消息解码
 * 
 */
public class BridgeDecoder extends CumulativeProtocolDecoder {
	// 是否消息体读取完毕
	private static boolean isEnd = true;
	private static PacketHead head;

	/**
	 * 一个数据包分多次收发时, 当前消息体的长度
	 */
	private static int length = 0;

	public static void clean() {
		isEnd = true;
		head = null;
		length = 0;
	}

	@Override
	protected boolean doDecode(IoSession session, IoBuffer in,
			ProtocolDecoderOutput out) throws Exception {

		boolean ret = false;

		// With fewer than two bytes, false leaves them in the cumulative buffer until more arrive.
		if (in.remaining() > 1) {

			// 消息头还没有解析,继续处理
			if (isEnd) {

				// 如果数据包长度小于40byte 等待下一次数据包再读取
				if (in.remaining() < 40) {
					return false;
				}

				byte[] data = new byte[40];

				in.get(data);

				head = PacketHead.parse(data);

				// Encrypted packets use destDataLen, compressed-only packets use zipDataLen, and
				// all others use srcDataLen.
				switch (head.ctFlag) {
				case CT_FLAG_CON_OK:// 压缩 加密
				case CT_FLAG_CON_OK_NOZIP_DOAES: // 加密不压缩
					length = head.destDataLen;
					break;
				case CT_FLAG_CON_OK_DOZIP_NOAES: // 压缩不加密
					length = head.zipDataLen;
					break;
				default:
					length = head.srcDataLen;
					break;
				}

				if (length < 0) {
					clean();
					throw new ProtocolDecoderException("invalid packet length: " + length);
				}

			}
			
			int remaining = in.remaining();
						
			// 判断该数据包后续数据是否足够
			if (length > remaining) {
				isEnd = false;
				ret = isEnd;
			} else {
				
				Packet packet = PacketFactory.getInstance().decodePacket(head, in.capacity(length));

				// 拆包后写入
				out.write(packet);

				// Returning true makes the cumulative decoder call again while bytes remain, so
				// several packets in one read are all decoded.
				isEnd = true;
				length = 0;
				ret = isEnd;
			}
		} else {
			ret = false;
		}
		return ret;
	}
}
