/*
 * Extends User with per-login data: a database id, an account type code, login and c times, and a
 * bduss string. toString combines these with values read from User.
 */
package com.baidu.rigel.domain;

/**
 * <p>
 * 登录用户模型，是各模块共享的数据模型
 */
public class Visitor extends User {

    private long dbId;

    /**
     * Codes for accountType; the field starts at 0, which is ACCOUNT_ANONYMOUS, and setAccountType
     * accepts any int without checking it against these codes.
     */
    public static final int ACCOUNT_ANONYMOUS = 0;
    public static final int ACCOUNT_PASSPORT = 1;
    private int accountType = 0;

    private long loginTime;

    private long cTime;
    /**
     * Starts as "" rather than null, though setBduss will store null if given it.
     */
    private String bduss = "";

    public Visitor() {

    }

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public long getcTime() {
        return cTime;
    }

    public void setcTime(long cTime) {
        this.cTime = cTime;
    }

    public String getBduss() {
        return bduss;
    }

    public void setBduss(String bduss) {
        this.bduss = bduss;
    }

    @Override
    public String toString() {
        // Also appends getUid, getNickname, getAvatar, super.toString() and hashCode, so the
        // output depends on what User returns for each of these.
        return "Visitor [dbId=" + dbId + ", accountType=" + accountType
                + ", loginTime=" + loginTime + ", cTime=" + cTime + ", bduss="
                + bduss + ", getUid()=" + getUid() + ", getNickname()="
                + getNickname() + ", getAvatar()=" + getAvatar()
                + ", toString()=" + super.toString() + ", getClass()="
                + getClass() + ", hashCode()=" + hashCode() + "]";
    }
}
