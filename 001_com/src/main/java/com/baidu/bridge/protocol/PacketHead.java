/*
 * Packet head made of version bytes, a magic tag and eight integers, parsed from and written to a
 * byte array in the same field order. parse and toBytes must stay in step, because the decoder
 * relies on the lengths and flag read here to know how many body bytes follow and how to unpack
 * them. Shared preset heads cover the handshake, message and keepalive flags, each with zero
 * lengths.
 */
package com.baidu.bridge.protocol;

import com.baidu.bridge.utils.AppUtils2;
import com.baidu.bridge.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 数据包头部
 * 
 */
public class PacketHead {
	/**
	 * CT_FLAG_CON_S1 ~ CT_FLAG_CON_S4 握手消息类型数据包
	 */
	public static final PacketHead headConS1 = new PacketHead(
			PacketFlag.CT_FLAG_CON_S1, 0, 0, 0); 
	public static final PacketHead headConS2 = new PacketHead(
			PacketFlag.CT_FLAG_CON_S2, 0, 0, 0);  
	public static final PacketHead headConS3 = new PacketHead(
			PacketFlag.CT_FLAG_CON_S3, 0, 0, 0); 
	public static final PacketHead headConS4 = new PacketHead(
			PacketFlag.CT_FLAG_CON_S4, 0, 0, 0);  

	/**
	 * CT_FLAG_CON_OK 服务器推送
	 */
	public static final PacketHead headConOk = new PacketHead(
			PacketFlag.CT_FLAG_CON_OK, 0, 0, 0);  

	/**
	 * CT_FLAG_KEEPALIVE 心跳包类型数据包
	 */
	public static final PacketHead headKeepalive = new PacketHead(
			PacketFlag.CT_FLAG_KEEPALIVE, 0, 0, 0); 

	/**
	 * toBytes writes the default version and tag; parse overwrites both with the bytes that
	 * arrived.
	 */
	private byte[] protocolVersion = { 0x00, 0x00, 0x01, 0x00 }; // 协议版本
	private byte[] tag = ProtocolConstants.magic; // 标志
	public PacketFlag ctFlag; // 数据包类型
	/**
	 * encrypt, compress, heartBeat and reserved26 are neither parsed nor written; they appear only
	 * in toString.
	 */
	public int encrypt = 1; // 加密
	public int compress = 1; // 压缩
	public int heartBeat = 1; // 心跳
	public int reserved26 = 26; // 保留字段

	/**
	 * These lengths drive decoding: srcDataLen is the final size, zipDataLen is the compressed
	 * size that decryption must yield, and destDataLen is the number of bytes to read from the
	 * stream.
	 */
	public int srcDataLen; // 解压缩后的数据长度
	public int zipDataLen; // 解压缩前的数据长度
	public int destDataLen; // 传输的数据长度

	public SendFlag sendFlag = SendFlag.CT_SEND_FLAG_LOGIN; // 发送标志
	public int category = 0; // 自定义的数据类型
	public int reserved1 = 1; // 保留字段
	public int reserved2 = 0; // 保留字段

	/**
	 * 构造函数
	 */
	public PacketHead() {
	}

	/**
	 * 构造函数
	 * 
	 * @param ctFlag
	 * @param srcDataLen
	 * @param zipDataLen
	 * @param destDataLen
	 */
	public PacketHead(PacketFlag ctFlag, int srcDataLen, int zipDataLen,
			int destDataLen) {
		this.ctFlag = ctFlag;
		this.srcDataLen = srcDataLen;
		this.zipDataLen = zipDataLen;
		this.destDataLen = destDataLen;
	}

	/**
	 * 转换为头部信息
	 * 
	 * @param bytes
	 * @return
	 */
	public static PacketHead parse(byte[] bytes) {
		DataInputStream dataInputStream = new DataInputStream(
				new ByteArrayInputStream(bytes));
		
		PacketHead head = new PacketHead();
		try {
			byte[] protoVer = new byte[4];
			dataInputStream.read(protoVer, 0, 4);
			head.protocolVersion = protoVer;

			byte[] tag = new byte[4];
			dataInputStream.read(tag, 0, 4);
			head.tag = tag;

			// An unmatched ctFlag value leaves ctFlag null, while an unmatched sendFlag value
			// becomes the handshake flag.
			int ctFlagVal = AppUtils2.readInt(dataInputStream);
			head.ctFlag = PacketFlag.fromValue(ctFlagVal);

			head.srcDataLen = AppUtils2.readInt(dataInputStream);
			head.zipDataLen = AppUtils2.readInt(dataInputStream);
			head.destDataLen = AppUtils2.readInt(dataInputStream);

			int sendFlagVal = AppUtils2.readInt(dataInputStream);
			head.sendFlag = SendFlag.fromValue(sendFlagVal);
			head.category = AppUtils2.readInt(dataInputStream);
			head.reserved1 = AppUtils2.readInt(dataInputStream);
			head.reserved2 = AppUtils2.readInt(dataInputStream);
		} catch (IOException e) {
			// On a read error the head is still returned, holding whatever fields were filled
			// before the error.
			Logger.error("PacketHead", "", e);
		}

		return head;
	}

	/**
	 * 转换为字节数组
	 * 
	 * @return
	 */
	public byte[] toBytes() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			// The field order here must mirror parse, and ctFlag and sendFlag must be non-null
			// because their values are read.
			dos.write(protocolVersion);
			dos.write(tag);
			dos.write(AppUtils2.intToBytes(ctFlag.getValue()));
			dos.write(AppUtils2.intToBytes(srcDataLen));
			dos.write(AppUtils2.intToBytes(zipDataLen));
			dos.write(AppUtils2.intToBytes(destDataLen));
			dos.write(AppUtils2.intToBytes(sendFlag.getValue()));
			dos.write(AppUtils2.intToBytes(category));
			dos.write(AppUtils2.intToBytes(reserved1));
			dos.write(AppUtils2.intToBytes(reserved2));
			dos.flush();
		} catch (IOException e) {
			Logger.error("PacketHead", "", e);
		}

		return bos.toByteArray();
	}

	@Override
	public String toString() {
		return "PacketHead [nVer=" + Arrays.toString(protocolVersion) + ", nTag="
				+ Arrays.toString(tag) + ", ctFlag=" + Integer.toBinaryString(ctFlag.getValue()) + "|" + 
				Arrays.toString(AppUtils2.intToBytes(ctFlag.getValue()))
				+ ", bEncrypt="+ encrypt + ", bCompress=" + compress
				+ ", bHeartBeat=" + heartBeat + ", nReserved26=" + reserved26
				+ ", nSrcDataLen=" + srcDataLen + ", nZipDataLen="
				+ zipDataLen + ", nDestDataLen=" + destDataLen + ", nSendFlag="
				+ sendFlag + ", nCategory=" + category + ", nReserved1="
				+ reserved1 + ", nReserved2=" + reserved2 + "]";
	}
}
