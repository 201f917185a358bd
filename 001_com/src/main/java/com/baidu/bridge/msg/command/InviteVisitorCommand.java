/*
 * Builds a sub_account/dialog_invite request, version 1.1, with the current user's uid and subid
 * as heads. The body is one dialog_invite element whose bid, siteid and force attributes are built
 * by string concatenation; for bid 5, siteid 2 and force 1 it is <dialog_invite bid="5" siteid="2"
 * force="1"/>.
 */
package com.baidu.bridge.msg.command;

import com.baidu.bridge.common.AccountUtil;
import com.baidu.bridge.entity.User;

public class InviteVisitorCommand extends BaseCommand {
    String bid;
    String siteid;
    int force;
    
    public InviteVisitorCommand(String bid, String siteid, int force) {
        super("sub_account", "dialog_invite", "1.1");
        User user = AccountUtil.getInstance().getNowUser();
        addCommandHead("uid",
                String.valueOf(AccountUtil.getInstance().getNowUserId()));
        addCommandHead("subid", "" + user.subid);
        this.bid = bid;
        this.siteid = siteid;
        this.force = force;
    }
    
    @Override
    protected String createCommandBody() {
        String body = "<dialog_invite bid=\""+ bid +"\" siteid=\""+siteid+"\" force=\""+force+"\"/>";
        return body;
    }
}
