/*
 * A generic sub-account command whose super key, key and version come from the caller; it sends
 * only the current user's uid header and an empty body.
 */
package com.baidu.bridge.msg.command;

import com.baidu.bridge.common.AccountUtil;

public class SubAccountSetCommand extends BaseCommand {

    public SubAccountSetCommand(String superKey, String key, String version) {
        super(superKey, key, version);
        this.addCommandHead("uid", String.valueOf(AccountUtil.getInstance().getNowUserId()));
    }

    @Override
    protected String createCommandBody() {
        return "";
    }

}
