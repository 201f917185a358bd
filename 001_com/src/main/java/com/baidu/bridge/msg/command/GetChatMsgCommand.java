/*
 * Builds a buffered_msg/get_chat_msg request, version 2.0. Its heads carry the current user's uid
 * and subid, the start message id and a type of 1, and its body is a msg_from element naming bid.
 * The bid is inserted into the body text exactly as given.
 */
package com.baidu.bridge.msg.command;

import com.baidu.bridge.common.AccountUtil;
import com.baidu.bridge.entity.User;

/**
 * get_chat_msg命令
 *
 */
public class GetChatMsgCommand extends BaseCommand {
    String bid;
    
    public GetChatMsgCommand(String bid, String startMsgId) {
        super("buffered_msg", "get_chat_msg", "2.0");
        User user = AccountUtil.getInstance().getNowUser();
        addCommandHead("uid",
                String.valueOf(AccountUtil.getInstance().getNowUserId()));
        addCommandHead("subid", "" + user.subid);
        addCommandHead("start_id", startMsgId);
        addCommandHead("type", "1");
        this.bid = bid;
    }

    @Override
    protected String createCommandBody() {
        String body = "<msg_from bid=\"" + bid + "\"/>";
        return body;
    }
}
