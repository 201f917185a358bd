/*
 * Holds one Message queued by RemoteBus, together with the time it was enqueued in milliseconds
 * and its sequence number.
 */
package com.baidu.bridge.bus;

import android.os.Message;

/**
 * 被缓存的消息
 * 
 *
 */
public class CachedMessage {

	public long timestamp;
	
	public Message message;
	
	public int sequenceId;
	
	//消息是否为【常驻消息】，常驻消息不直接丢弃
	public boolean sticky;

	public Message getMessage() {
		return message;
	}
}
