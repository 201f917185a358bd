/*
 * Acknowledges a sub-account task assignment to the given recipient with an empty body. Every
 * header except to is read from the logged-in user, so uid and from carry the same id and from_sub
 * is that user's subid.
 */
package com.baidu.bridge.msg.command;

import com.baidu.bridge.common.AccountUtil;

public class SubAccountAssignTskAckCommand extends BaseCommand {

    private static final String TAG = "AssignTskAckCommand";

    private long to;

    public SubAccountAssignTskAckCommand(long to) {
        super("sub_account", "assign_task_ack", "1.0");
        this.to = to;
        this.setCommandHead();
    }

    private void setCommandHead() {

        this.addCommandHead("uid", String.valueOf(AccountUtil.getInstance()
                .getNowUserId()));
        this.addCommandHead("from",
                String.valueOf(AccountUtil.getInstance().getNowUserId()));
        this.addCommandHead("from_sub", String.valueOf(AccountUtil.getInstance()
                .getNowUser().subid));
        this.addCommandHead("to", String.valueOf(to));
    }

    @Override
    protected String createCommandBody() {
        String command = "";
        return command;
    }

}
