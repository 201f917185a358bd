/*
 * Base for handshake headers, holding reserved and data-length fields; subclasses supply the byte
 * encoding.
 */
package com.baidu.bridge.protocol;

public abstract class HandshakeHead {
	
	public int nReserved1 = 1;
	
	public int nReserved2 = 0;
	
	//源数据长度，m_ct_data_len 或 m_ct_f2_data_len
	public int nDataLen = 0;
	
	public abstract byte[] getBytes();
}
