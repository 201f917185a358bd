package com.baidu.bridge.entity;

/**
 * sub_account query 返回的一个子账户 (<sub_account subid name siteid bridge_tid status clienttype isreceiver/>)
 */
public class SubAccountQueryResultEnty {
    private String subid;
    private String name;

    /**
     * Only subid and name are stored; the other five arguments are accepted and not kept.
     */
    public SubAccountQueryResultEnty(String subid, String name, String siteid, String bridgeTid, String status,
            String clientType, String isReceiver) {
        this.subid = subid;
        this.name = name;
    }

    public String getSubid() {
        return subid;
    }

    public String getName() {
        return name;
    }
}
