/*
 * Holds the key bytes of a handshake body; the reported key length is zero when no key is set.
 */
package com.baidu.bridge.protocol;

import java.util.Arrays;

/**
 * 握手数据体
 *
 */
public class HandshakeBody {
	public byte[] key; // 密文
	
	/**
	 * 获取密文的长度
	 * @return
	 */
	public int getKeyLength() {
		return key != null ? key.length : 0;
	}
	
	@Override
	public String toString() {
		return "HandshakeBody [key=" + Arrays.toString(key) + "]";
	}
}
