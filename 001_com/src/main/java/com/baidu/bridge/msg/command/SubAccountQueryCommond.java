/*
 * Asks for name and status of the main account and each known sub-account of the current user. The
 * uid header comes from the current user and imid from the last stored user.
 */
package com.baidu.bridge.msg.command;

import com.baidu.bridge.common.AccountUtil;
import com.baidu.bridge.common.UsersDBUtil;
import com.baidu.bridge.entity.SubAccountEnty;
import com.baidu.bridge.logic.GetSubAccountListLogic;

import java.util.ArrayList;

public class SubAccountQueryCommond extends BaseCommand {

    public SubAccountQueryCommond() {
        super("sub_account", "query", "1.0");
        this.addCommandHead("uid", String.valueOf(AccountUtil.getInstance().getNowUserId()));
        this.addCommandHead("imid", String.valueOf(UsersDBUtil.getInstance().getLastUser().getImid()));
    }

    @Override
    protected String createCommandBody() {
        // <query fields="name;status" subid="0;101;102..."/>
        StringBuffer queryCmd = new StringBuffer();
        queryCmd.append("<query fields=\"name;status\"");
        // The main account, subid 0, is always listed first, so an empty sub-account list still
        // yields subid="0".
        queryCmd.append(" subid=\"0");
        ArrayList<SubAccountEnty> mSubAccountEntyList = GetSubAccountListLogic.getInstance().list;
        // Each id is prefixed with a semicolon and follows the order of the shared
        // GetSubAccountListLogic list.
        for (int i = 0; i < mSubAccountEntyList.size(); i++) {
            queryCmd.append(";" + mSubAccountEntyList.get(i).getSubId());
        }
        queryCmd.append("\"/>");
        return queryCmd.toString();
    }
}
