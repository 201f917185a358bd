/*
 * Splits the accumulated byte stream into packets. A 40-byte head is parsed first, and its ctFlag
 * picks which length field gives the body size; once that many bytes are buffered, the head and
 * body go to PacketFactory. Progress is kept in static fields, so every decoder and session shares
 * it, and reset() returns it to expecting a head.
 */
package com.baidu.bridge.net;

import com.baidu.bridge.protocol.PacketFactory;
import com.baidu.bridge.protocol.PacketHead;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class PacketDecoder extends CumulativeProtocolDecoder {

	/**
	 * 下一次解码是否需要先读取头部
	 */
	private static boolean needHeader = true;

	/**
	 * 上一次接收到的数据包头部
	 */
	private static PacketHead lastPacket = null;

	/**
	 * 需要读取的数据长度
	 */
	private static int expectedLength = 0;

	public static void reset() {

		PacketDecoder.needHeader = true;
		PacketDecoder.lastPacket = null;
		PacketDecoder.expectedLength = 0;
	}

	@Override
	protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) {

		boolean flag = false;

		if (in.remaining() <= 1) {

			flag = false;
		} else {

			if (PacketDecoder.needHeader) {// 正在读取Header

				// 如果可获得数据段长度小于头部长度，则读取失败
				if (in.remaining() < 40) {

					// Nothing is consumed, so the cumulative buffer keeps the partial head for the
					// next call.
					return flag;
				} else {// 否则读取头部信息
					final byte[] packetByte = new byte[40];

					// 读取头部字节流
					in.get(packetByte);

					// 解析头部信息
					PacketDecoder.lastPacket = PacketHead.parse(packetByte);
					switch (PacketDecoder.lastPacket.ctFlag) {
					case CT_FLAG_CON_OK_DOZIP_NOAES:
						PacketDecoder.expectedLength = PacketDecoder.lastPacket.zipDataLen;
						break;
					case CT_FLAG_CON_OK:
					case CT_FLAG_CON_OK_NOZIP_DOAES:
						PacketDecoder.expectedLength = PacketDecoder.lastPacket.destDataLen;
						break;

					default:
						PacketDecoder.expectedLength = PacketDecoder.lastPacket.srcDataLen;
						break;
					}
				}
			}

			int tmpLen = in.remaining();

			// Too few body bytes: the parsed head stays stored, and the next call skips straight
			// to this length check.
			if (PacketDecoder.expectedLength > tmpLen) {

				PacketDecoder.needHeader = false;

				flag = PacketDecoder.needHeader;
			} else {

				out.write(PacketFactory.getInstance().decodePacket(PacketDecoder.lastPacket,
                                in.capacity(PacketDecoder.expectedLength)));

				PacketDecoder.needHeader = true;

				PacketDecoder.expectedLength = 0;

				// Returning true tells the cumulative decoder to call again for any further packet
				// in the buffer.
				flag = PacketDecoder.needHeader;
			}

		}

		return flag;
	}
}
