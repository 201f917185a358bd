/*
 * Sends the locally collected status log for the current user, tagged as client type 3; the body
 * is whatever StatusInfo's shared instance reports at the moment the body is built.
 */
package com.baidu.bridge.msg.command;

import com.baidu.bridge.client.staticsinfo.StatusInfo;
import com.baidu.bridge.common.AccountUtil;

public class StaticsInfoCommand extends BaseCommand {

    public StaticsInfoCommand() {
        super("log", "LocalLog", "1.1");
        this.addCommandHead("uid", String.valueOf(AccountUtil.getInstance().getNowUserId()));
        //添加终端字段
        this.addCommandHead("client_type", "3");
    }

    @Override
    protected String createCommandBody() {
        return StatusInfo.getSingleInfo().getStatusInfo();
    }

}
