package com.baidu.bridge.msg.protocol;

/**
 * 协议消息体
 */
public interface Payload {

}
