/*
 * Copies the parsed header fields of a BaseResponse and removes the other_client_type and
 * other_platform headers from that source response; each field is "" when its header is absent.
 */
package com.baidu.bridge.msg.response;

public class KickoutResponse extends BaseResponse {

    public String otherClientType;
    public String otherPlatform;

    public KickoutResponse(BaseResponse resp) {
        this.superCommand = resp.superCommand;
        this.command = resp.command;
        this.type = resp.type;
        this.version = resp.version;
        this.seq = resp.seq;
        this.contentLength = resp.contentLength;
        this.contentType = resp.contentType;
        this.code = resp.code;
        this.xml = resp.xml;
        otherClientType = resp.removeHeader("other_client_type");
        otherPlatform = resp.removeHeader("other_platform");
    }

}
