/*
 * Lists verification request kinds, each with the integer code sent as the type header. The codes
 * run 0 through 11 in declaration order, so each code equals its ordinal.
 */
package com.baidu.bridge.msg.request;

public enum MessageType {
    VerifyCodeUnknown(0), 
    VerifyCodeLogin(1), 
    VerifyCodeAddFriend(2), 
    VerifyCodeDeleteFriend(3), 
    VerifyCodeTransferGroup(4), 
    VerifyCodeCreateGroup(5), 
    VerifyCodeSendBaiduMsg(6), 
    VerifyCodeDisbandGroup(7), 
    VerifyCodeJoinGroup(8), 
    VerifyCodeQuitGroup(9), 
    VerifyCodeSendEmail(10),
    VerifyCodeTmpSession(11);
    private int code;
    private MessageType(int code) {
        this.code = code;
    }
    public int getCode() {
        return code;
    }
}
