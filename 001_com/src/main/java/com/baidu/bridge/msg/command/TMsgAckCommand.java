/*
 * Acknowledges a temporary-session message with an empty body. The sender, sender sub-account,
 * recipient and time given to the constructor become headers next to the current user's uid.
 */
package com.baidu.bridge.msg.command;

import com.baidu.bridge.common.AccountUtil;

/**
 * 临时会话消息ACK
 */
public class TMsgAckCommand extends BaseCommand {
    private static final String TAG = "MsgAckCommand";

    private long from;
    private long fromSub;
    private long to;
    private String time;

    public TMsgAckCommand(long from, long fromSub, long to, String time) {
        super("msg", "tmsg_ack", "2.0");
        this.from = from;
        this.fromSub = fromSub;
        this.to = to;
        this.time = time;
        this.setCommandHead();
    }

    private void setCommandHead() {
        this.addCommandHead("uid", String.valueOf(AccountUtil.getInstance().getNowUserId()));
        this.addCommandHead("from", String.valueOf(from));
        this.addCommandHead("from_sub", String.valueOf(fromSub));
        this.addCommandHead("to", String.valueOf(to));
        // The time string is echoed back unchanged as the ack value.
        this.addCommandHead("ack", this.time);
    }

    @Override
    protected String createCommandBody() {
        String command = "";
        return command;
    }

}
