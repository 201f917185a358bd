/*
 * Abstract head that holds version, flag and body length; each subclass supplies its own byte
 * encoding.
 */
package com.baidu.bridge.protocol;

/**
 * 基类
 * 
 *
 */
public abstract class BaseHead {
	public int version = 1;
	public int flag = 0;
	public int bodyLength = 0;
	
	/**
	 * 转换为字节数组
	 * @return
	 */
	abstract public byte[] toBytes();
}
