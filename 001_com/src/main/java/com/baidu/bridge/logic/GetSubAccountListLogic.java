/*
 * Loads sub-accounts in two protocol steps and caches the detailed results. A get_sub_account
 * response is stored in list and, when it has entries, triggers a SubAccountQueryCommond. The
 * later query response is stored in listQueryResult and indexed by sub id in subAccountHashMap.
 */
package com.baidu.bridge.logic;

import com.baidu.bridge.entity.SubAccountEnty;
import com.baidu.bridge.entity.SubAccountQueryResultEnty;
import com.baidu.bridge.msg.command.SubAccountQueryCommond;
import com.baidu.bridge.msg.response.BaseResponse;
import com.baidu.bridge.msg.response.GetSubAccountResponse;
import com.baidu.bridge.msg.response.SubAccounQueryResponse;
import com.baidu.bridge.net.NetManager;
import com.baidu.bridge.net.ReceivedMessageAble;

import java.util.ArrayList;
import java.util.HashMap;

public class GetSubAccountListLogic implements ReceivedMessageAble {
    private volatile static GetSubAccountListLogic instance = null;

    public ArrayList<SubAccountEnty> list; // 子帐户列表数据

    public ArrayList<SubAccountQueryResultEnty> listQueryResult; // 批量查询的子帐户信息

    /**
     * Keyed by getSubid, so a later entry with the same id replaces the earlier one; entries are
     * only ever added here, never removed.
     */
    public HashMap<String, SubAccountQueryResultEnty> subAccountHashMap = new HashMap<String, SubAccountQueryResultEnty>();

    // 获取子帐户信息的单例模式
    public static GetSubAccountListLogic getInstance() {
        if (instance == null) {
            synchronized (GetSubAccountListLogic.class) {
                if (instance == null) {
                    instance = new GetSubAccountListLogic();
                }
            }
        }
        return instance;
    }

    @Override
    public void onReceivedMessage(BaseResponse data) {
        // Each step has its own try block, so a failed cast or null field in one is printed and
        // swallowed without skipping the other check.
        try {
            if (("sub_account".equals(data.superCommand))
                    && ("get_sub_account".equals(data.command))) {
                GetSubAccountResponse Response = (GetSubAccountResponse) data; // 获取子帐户信息1
                list = Response.subAccounts;
                // A null or empty list sends no second query, so subAccountHashMap stays as it
                // was.
                if (list != null && list.size() != 0) {
                    NetManager net = NetManager.getInstance();
                    net.sendMessage(new SubAccountQueryCommond()); // 发送获取子帐户信息2协议
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (("sub_account".equals(data.superCommand))
                    && ("query".equals(data.command))) {
                SubAccounQueryResponse Response = (SubAccounQueryResponse) data; // 获取子帐户信息2
                listQueryResult = Response.subAccounts;
                // Only a non-empty result updates the map, but listQueryResult is replaced even
                // when the result is null or empty.
                if (listQueryResult != null && listQueryResult.size() != 0) {
                    // 将子帐户列表信息存在HashMap中
                    for (int j = 0; j < listQueryResult.size(); j++) {
                        subAccountHashMap.put(listQueryResult.get(j).getSubid(), listQueryResult.get(j));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
