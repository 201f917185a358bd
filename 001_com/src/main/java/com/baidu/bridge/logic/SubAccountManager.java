/*
 * Handles sub-account responses in two steps. A get_sub_account reply stores the sub-account list
 * and, when that list is non-empty, enqueues a SubAccountQueryRequest. The later query reply
 * stores its results and indexes each one by its subid in resultsBySubId.
 */
package com.baidu.bridge.logic;

import com.baidu.bridge.entity.SubAccountQueryResultEnty;
import com.baidu.bridge.msg.request.SubAccountQueryRequest;
import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.msg.response.GetSubAccountResponse;
import com.baidu.bridge.msg.response.SubAccounQueryResponse;
import com.baidu.bridge.net.NetManager;
import com.baidu.bridge.net.ResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 子账号服务层
 */
public class SubAccountManager implements ResponseHandler {

    private static volatile SubAccountManager instance;
    public ArrayList subAccounts;
    public ArrayList queryResults;
    public HashMap resultsBySubId = new HashMap();

    public static SubAccountManager getInstance() {
        if(instance == null) {
            synchronized(SubAccountManager.class) {
                if(instance == null)
                    instance = new SubAccountManager();
            }
        }
        return instance;
    }

    @Override
    public void handle(BaseResponse response) {
        // Each branch has its own try block, so a failure such as a cast error in the first never
        // skips the second check.
        try {
        if("sub_account".equals(response.superCommand)
        && "get_sub_account".equals(response.command)) {
            subAccounts = ((GetSubAccountResponse)response).subAccounts;
            if(subAccounts != null && subAccounts.size() != 0) {
                SubAccountQueryRequest request = new SubAccountQueryRequest();
                NetManager.getInstance().enqueue(request);
            }
        }
        } catch(Exception e) {
            e.printStackTrace();
        }
        try {
        if("sub_account".equals(response.superCommand)
        && "query".equals(response.command)) {
            // Entries are only added or overwritten, never cleared: a later result with the same
            // subid replaces the earlier one, and subids missing from a newer reply keep their old
            // entry.
            queryResults = ((SubAccounQueryResponse)response).subAccounts;
            if(queryResults != null && queryResults.size() != 0) {
                for(int i = 0; i < queryResults.size(); i++) {
                    SubAccountQueryResultEnty enty = (SubAccountQueryResultEnty)queryResults.get(i);
                    resultsBySubId.put(enty.getSubid(), queryResults.get(i));
                }
            }
        }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
