/*
 * Send-purpose codes carried in the packet head, with a lookup from the wire value.
 */
package com.baidu.bridge.protocol;

/**
 * 发送标志
 * 
 * 
 */
public enum SendFlag {

	CT_SEND_FLAG_LOGIN(1), // 登陆
	CT_SEND_FLAG_LOGOUT(2), // 登出
	CT_SEND_FLAG_HANDSHAKE(0); // 握手

	// 定义私有变量
	private int value;

	// 定义构造函数，枚举类型只能为私有
	private SendFlag(int _value) {
		this.value = _value;
	}

	/**
	 * @param value
	 * @return
	 */
	public static SendFlag fromValue(int value) {
		SendFlag result = null;

		// Value 0 and any unknown value both map to CT_SEND_FLAG_HANDSHAKE, so fromValue never
		// returns null.
		switch (value) {
		case 1:
			result = CT_SEND_FLAG_LOGIN;// 登陆
			break;
		case 2:
			result = CT_SEND_FLAG_LOGOUT; // 登出
			break;
		case 0:
			result = CT_SEND_FLAG_HANDSHAKE; // 握手
		default:
			result = CT_SEND_FLAG_HANDSHAKE;
			break;
		}

		return result;
	}

	public int getValue() {
		return value;
	}

}
