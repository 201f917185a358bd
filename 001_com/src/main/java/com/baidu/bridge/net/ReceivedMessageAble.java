/*
 * Callback through which every registered logic receives each dispatched message.
 */
package com.baidu.bridge.net;

import com.baidu.bridge.msg.response.BaseResponse;

/** 消息接收分发的最终接口 */
public interface ReceivedMessageAble {
	public void onReceivedMessage(BaseResponse messageData);
}
