/*
 * Requests the user timestamp for the current user; only the uid header is sent, and the body is
 * null rather than an empty string.
 */
package com.baidu.bridge.msg.command;

import com.baidu.bridge.common.AccountUtil;

public class TimestampCommand extends BaseCommand {

    public TimestampCommand() {
        super("timestamp", "user", "1.5");
        this.addCommandHead("uid", String.valueOf(AccountUtil.getInstance()
                .getNowUserId()));
    }

    @Override
    protected String createCommandBody() {
        return null;

    }

}
