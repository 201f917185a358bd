/*
 * Sub-account record whose five String fields are all set by the constructor and can each be
 * replaced later through its own setter.
 */
package com.baidu.bridge.entity;

/**
 * 子账户信息
 *
 */
public class SubAccountEnty {
    private String subId;
    private String subName;
    private String siteId;
    private String bridgeTid;
    private String autoFlag;
    /**
     * The argument order is subId, subName, siteId, bridgeTid, autoFlag; all five are String, so
     * swapped arguments still compile.
     */
    public SubAccountEnty(String subId, String subName, String siteId, String bridgeTid, String autoFlag) {
        super();
        this.subId = subId;
        this.subName = subName;
        this.siteId = siteId;
        this.bridgeTid = bridgeTid;
        this.autoFlag = autoFlag;
    }
    public String getAutoFlag() {
        return autoFlag;
    }
    public String getBridgeTid() {
        return bridgeTid;
    }
    public String getSiteId() {
        return siteId;
    }
    public String getSubId() {
        return subId;
    }
    public String getSubName() {
        return subName;
    }
    public void setAutoFlag(String autoFlag) {
        this.autoFlag = autoFlag;
    }
    public void setBridgeTid(String bridgeTid) {
        this.bridgeTid = bridgeTid;
    }
    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }
    public void setSubId(String subId) {
        this.subId = subId;
    }
    public void setSubName(String subName) {
        this.subName = subName;
    }
    

}
