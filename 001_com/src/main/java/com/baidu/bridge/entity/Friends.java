/*
 * Holds one friend's profile as a Contact, with status set to 6 by both constructors instead of
 * the base default of 5. getShowName prefers the remark name, then the nickname, then baiduId.
 * getAge derives an age from the year part of birthday.
 */
package com.baidu.bridge.entity;

import java.util.Date;

public class Friends extends Contact {

    public long imId;

    public int teamId;

    public int timestamp;// 最后更新日期

    public int validated;// 是否需要加好友认证。

    public String baiduId;

    public String nickName;// 昵称

    /**
     * 备注名称
     */
    public String monickerName;

    public String name;

    /**
     * 个性签名，状态
     */
    public String personalComment;

    public String headMd5;

    public boolean badHead;// 头像是否非正常图片

    public String birthday;

    /**
     * 个人描述
     */
    public String personalDescription;

    public int gender;

    /**
     * 终端类型
     */
    public int ternimalType;

    /**
     * 显示名称
     */
    public String displayName;

    public String email;

    public Friends(long id){
        this.imId = id;
        this.status = 6;
    }

    public Friends(){
        this.status = 6;
    }

    /**
     * 得到年龄
     * 
     * @return
     */
    @SuppressWarnings("deprecation")
    public String getAge() {
        // Blank or null birthdays give "--". Otherwise the text before the first '-' is taken as
        // the birth year and subtracted from the current year. Date.getYear counts years since
        // 1900, so 1900 is added back first.
        if (birthday == null || birthday.trim().length() == 0) {
            return "--";
        }
        int nowYear = new Date().getYear();
        String[] byear = birthday.split("-");
        if (byear.length == 0) {
            return "--";
        }
        // Throws NumberFormatException when the text before the first '-' is not a plain integer;
        // a parsed year of 0 gives "--".
        int bYear = new Integer(byear[0]);
        if (bYear == 0) {
            return "--";
        }
        int year = nowYear + 1900;
        return "" + (year - bYear);
    }

    @Override
    public String getShowName() {
        // Returns monickerName if non-empty, else nickName if non-empty, else baiduId, which can
        // itself be null.
        return monickerName != null && !"".equals(monickerName) ? monickerName : (nickName != null && !"".equals(nickName) ? nickName : baiduId);
    }

    @Override
    public String toString() {
        return "Friends [imId=" + imId + ", teamId=" + teamId + ", timestamp=" + timestamp + ", validated=" + validated + ", baiduId=" + baiduId + ", nickName=" + nickName + ", monickerName=" + monickerName + ", name=" + name + ", personalComment="
                + personalComment + ", headMd5=" + headMd5 + ", badHead=" + badHead + ", birthday=" + birthday + ", personalDescription=" + personalDescription + ", gender=" + gender + ", status=" + status + ", ternimalType=" + ternimalType + ", displayName="
                + displayName + ", email=" + email + "]";
    }
}
