/*
 * Wraps a parsed BaseResponse for a sent chat message by copying its header fields; codeValue,
 * body, rawText and the leftover headers are not carried over.
 */
package com.baidu.bridge.msg.response;

public class ChatMsgSendResponse extends BaseResponse {

    public ChatMsgSendResponse(BaseResponse resp) {
        this.superCommand = resp.superCommand;
        this.command = resp.command;
        this.type = resp.type;
        this.version = resp.version;
        this.seq = resp.seq;
        this.contentLength = resp.contentLength;
        this.contentType = resp.contentType;
        this.code = resp.code;
        this.xml = resp.xml;
    }
}
