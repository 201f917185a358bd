/*
 * Maps the connection-state flag codes of the protocol to named constants and back. Each constant
 * keeps its integer code, getValue returns it, and getInstance turns a received code into a
 * constant.
 */
package com.baidu.bridge.protocol;

/**
 * 连接状态
 * 其对应的数值具有真实的意义。
 * 从前至后依次为：是否加密压缩状态，是否支持心跳（0不支持，1支持）、S数据元。
 *                    4bit                       2bit                    2bit
 * 
 */
public enum ECtFlagConnectStates {
	/** 第1次握手，目的是获取推送服务器端的密钥 **/
	CT_FLAG_CON_S1(0x0),
	/**  第2次握手，请求安全连接的相关参数 **/
	CT_FLAG_CON_S2(0x1),
	/**  第3次握手，保持心跳，请求心跳相关的参数 **/
	CT_FLAG_CON_S3(0x2),
	/**  第4次握手，详细的握手这里只取得了客户端
	 *  发送者(server)ID，心跳间隔时间等简单数据。 **/
	CT_FLAG_CON_S4(0x3),

	/**  心跳连接,保持状态 **/
	CT_FLAG_KEEPALIVE(0x25),

	/**  AES、ZIP压缩 **/
	CT_FLAG_CON_OK(0x1f),
	/**  没AES加密、没ZIP压缩**/
	CT_FLAG_CON_OK_NOZIP_NOAES(0x7),
	/**  有AES加密 、没ZIP压缩 **/
	CT_FLAG_CON_OK_NOZIP_DOAES(0xf),
	/**  没AES加密、有ZIP压缩 **/
	CT_FLAG_CON_OK_DOZIP_NOAES(0x17),
	
	/**  处理原生的Message  **/
	CT_FLAG_NATIVE_MSG(0x3e8),
	/**  处理原生的Image  **/
	CT_FLAG_NATIVE_IMG(0x3e9),
	;

	/**
	 * The code given to the constructor; it is never reassigned afterwards.
	 */
	private int value;

	private ECtFlagConnectStates(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Finds the constant by a chain of comparisons, so a code with no matching branch returns null
	 * and callers must check for it; e.g. 0x1f gives CT_FLAG_CON_OK.
	 */
	public static ECtFlagConnectStates getInstance(int value) {
		ECtFlagConnectStates result = null;
		if (value == 0x0) {
			result = CT_FLAG_CON_S1;
		} else if (value == 0x1) {
			result = CT_FLAG_CON_S2;
		} else if (value == 0x2) {
			result = CT_FLAG_CON_S3;
		} else if (value == 0x3) {
			result = CT_FLAG_CON_S4;
		} else if (value == 0x2f || value == 0x25) {
			result = CT_FLAG_KEEPALIVE;
		} else if (value == 0x1f) {
			result = CT_FLAG_CON_OK;
		} else if (value == 0x7) {
			result = CT_FLAG_CON_OK_NOZIP_NOAES;
		} else if (value == 0xf) {
			result = CT_FLAG_CON_OK_NOZIP_DOAES;
		} else if (value == 0x17) {
			result = CT_FLAG_CON_OK_DOZIP_NOAES;
		}else if (value == 0x3e9) {
			result = CT_FLAG_NATIVE_IMG;
		} 
		return result;
	}
}
