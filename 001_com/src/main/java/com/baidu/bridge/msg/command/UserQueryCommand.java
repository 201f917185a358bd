/*
 * Queries the current user's profile: only the uid header is sent, and the body is one query
 * element listing the fields in ProfileFields.PROFILE_FIELDS.
 */
package com.baidu.bridge.msg.command;

import com.baidu.bridge.common.AccountUtil;
import com.baidu.bridge.data.ProfileFields;

/**
 * 查询当前用户信息
 */
public class UserQueryCommand extends BaseCommand {

    private static final String TAG = "QueryPersonInfo";

    public UserQueryCommand() {
        super("user", "query", "1.14");
        this.addCommandHead("uid", String.valueOf(AccountUtil.getInstance().getNowUserId()));
    }

    @Override
    protected String createCommandBody() {
        String command = "<query fields=\"" + ProfileFields.PROFILE_FIELDS + "\" />";
        return command;
    }
    
}
