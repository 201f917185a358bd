/*
 * Lists the kinds of security check, each with a fixed code that VerifyCommand sends as its "type"
 * head; for example, VerifyCodeTmpSession is sent as "11".
 */
package com.baidu.bridge.msg.command;

public enum VerifyCodeType {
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
    VerifyCodeTmpSession(11); //临时会话验证

    private int value;

    VerifyCodeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
