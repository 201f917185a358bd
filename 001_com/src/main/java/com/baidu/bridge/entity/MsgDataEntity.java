package com.baidu.bridge.entity;

/**
 * 处理服务器json请求，get msg list：request的响应的具体消息队列。
 */
public class MsgDataEntity {
    /**
     * Plain public fields filled from the message list response, with no checks.
     */
    public MsgListItemEntity[]msgList;//消息队列
    public int isMore;//是否还有
}
