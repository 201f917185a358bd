/*
 * Packet type codes that travel as the head's flag integer, with a lookup from the wire value back
 * to a constant.
 */
package com.baidu.bridge.protocol;

/**
 * 数据报文类型枚举
 * 
 * 
 */
public enum PacketFlag {
	CT_FLAG_CON_S1(0), // 告知对应的DESTKEY + RANDOMKEY
	CT_FLAG_CON_S2(1), // 发送AES密钥加密算法的数据
	CT_FLAG_CON_S3(2), // 消息校验报文
	CT_FLAG_CON_S4(3), // 心跳频率更新通知
	CT_FLAG_KEEPALIVE(37), // 心跳检测包
	CT_FLAG_CON_OK(31), //表示对数据进行了zip压缩和AES加密
	CT_FLAG_CON_OK_NOZIP_NOAES(7),  //表示对数据没有进行zip压缩和AES加密
	CT_FLAG_CON_OK_NOZIP_DOAES(15), //表示对数据没有进行zip压缩而进行了AES加密
	CT_FLAG_CON_OK_DOZIP_NOAES(23), //表示对数据进行了zip压缩而没有进行AES加密

	CT_FLAG_NATIVE_MSG(1000),

	CT_FLAG_NATIVE_IMG(1001);

	// 定义私有变量
	private int value;

	// 定义构造函数，枚举类型只能为私有
	private PacketFlag(int _value) {
		this.value = _value;
	}

	/**
	 * @param value
	 * @return
	 */
	public static PacketFlag fromValue(int value) {
		// The lookup accepts both 47 and 37 as keepalive, but getValue gives 37, so a decoded 47
		// is re-encoded as 37. Values with no match, including 1000 for CT_FLAG_NATIVE_MSG, return
		// null.
		PacketFlag result = null;

		if (value == 0) {
			result = CT_FLAG_CON_S1; // 首次握手key
		} else if (value == 1) {
			result = CT_FLAG_CON_S2; // 握手的密文返回
		} else if (value == 2) {
			result = CT_FLAG_CON_S3; // 握手确认
		} else if (value == 3) {
			result = CT_FLAG_CON_S4; // 心跳频率更新通知
		} else if (value == 47 || value == 37) {
			result = CT_FLAG_KEEPALIVE; // 心跳包
		} else if (value == 31) {
			result = CT_FLAG_CON_OK; // 服务器发送的消息
		} else if (value == 7) { 
			result = CT_FLAG_CON_OK_NOZIP_NOAES;
		} else if (value == 15) { 
			result = CT_FLAG_CON_OK_NOZIP_DOAES;
		} else if (value == 23) { 
			result = CT_FLAG_CON_OK_DOZIP_NOAES;
		} else if (value == 1001) {
			result = CT_FLAG_NATIVE_IMG;
		}

		return result;
	}

	public int getValue() {
		return value;
	}

}
