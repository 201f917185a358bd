/*
 * Adds an agent's reception sub id and group id (tid) to User. Each setter only accepts a
 * non-empty value that differs from the current one, so after setSubId("a"), calls with "" or null
 * still leave "a".
 */
package com.baidu.rigel.domain;

/**
 * 客服的信息，与消息有关的客服信息
 */
public class CustomerService extends User {

    // 客服人员的接待id
    private String subId = "";

    // 小组id
    private String tid = "";

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        if (subId != null && !"".equals(subId) && !this.subId.equals(subId)) {
            this.subId = subId;
        }
    }


    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        if (tid != null && !"".equals(tid) && !this.tid.equals(tid)) {
            this.tid = tid;
        }
        
    }

    @Override
    public String toString() {
        return "CustomerService [subId=" + subId + ", tid=" + tid + "]";
    }

}
