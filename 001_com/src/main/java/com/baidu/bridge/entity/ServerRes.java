/*
 * Response envelope with category and type codes, a count, a timestamp, a subtype key and a JSON
 * payload string that callers parse on their own.
 */
package com.baidu.bridge.entity;

/**
 * 基本响应内容
 */
public class ServerRes {

	public int id;

	/** 1=系统消息 */
	public int catetory;
	public long timestamp;

	/** 该类型消息的数量 */
	public int number;

	/** 1=通知系统 */
	public int type;

	/** 子类型,用于区分系统消息的具体类型 */
	public String key;

	/** json字符串数据 */
	public String data;

	@Override
	public String toString() {
		// Prints the catetory field under the label category.
		return "ServerRes [id=" + id + ", category=" + catetory
				+ ", timestamp=" + timestamp + ", number=" + number + ", type="
				+ type + ", key=" + key + ", data=" + data + "]";
	}

}
