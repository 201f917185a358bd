/*
 * Three constant tags that name kinds of list adapter; they carry no data.
 */
package com.baidu.bridge.adapter;

public enum AdapterType {
	COMMUN_LIST_ADAPTER,
	MSG_LIST_ADAPTER,
	MESSAGE_LIST_ADAPTER
}
