/*
 * Holds the signed-in user's profile, login settings, server-assigned ids and per-user web
 * configuration, mostly as public fields with plain getters and setters. Both constructors fill
 * imversion from the app's bridge version, with dots turned into commas. A few methods derive
 * values instead of returning fields: an age from the birthday, a display name from nickname or
 * account, sex text from a code, a 64-bit id from imid and subid, and a JSON string of the web
 * config. Auto-reply texts live in a private map that falls back to a fixed greeting.
 */
package com.baidu.bridge.entity;

import com.baidu.bridge.BridgeApplication;
import com.baidu.bridge.appinfo.PortalHelper;
import com.baidu.bridge.data.ImidUtil;
import com.baidu.bridge.utils.CommonUtils;
import com.baidu.bridge.utils.Logger;
import com.baidu.bridge.utils.StringUtils;
import com.google.gson.Gson;

import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;

// 登陆之后的user信息.
public class User {
    // //服务器字段
    public final int priority = 20;
    /**
     * Like priority above, these are final instance fields, so every User reports the same client
     * type, platform and redirect count, and no setter exists for them.
     */
    public final int clientType = 4;
    public final String platform = "android";
    public final String redirectTimes = "0";

    /**
     * QUIT and KICK_OUT share the value 3, so a stored 3 does not tell them apart.
     */
    public static final int LOGIN = 1;
    public static final int LOGOUT = 2;
    public static final int QUIT = 3;
    public static final int KICK_OUT = 3;

    // //需要保存的字段
    public String account = "";
    /**
     * Stays null unless the two-argument constructor or setPassword sets it.
     */
    public String password;
    public int userStatus = 1;
    public boolean isRememberPassword;
    public boolean isHide;
    public long lastLoginTime = 0L; // 最后一次登陆的时间. 单位毫秒

    // 排队状态标示
    public String sessionId = "";
    public int siteId = 0; // 会话siteid
    public String versionType = "";

    // //服务器中的字段
    public String vCode;
    public String uid;
    /**
     * Combined with subid by getIMID64 through ImidUtil.pack.
     */
    public int imid;
    /**
     * Kept as is when the version lookup in the no-argument constructor throws.
     */
    public String imversion = "1,0,0,0";
    public int subid;
    public String token;

    // //状态字段
    public int isLogin;

    public String name;
    public String nickname;
    public String personalComment;
    public int sex;
    public String birthday;
    public String phone;
    public String email;
    /**
     * A string, separate from the int siteId above; both start out empty or zero.
     */
    public String siteids = "";
    public String head;
    /**
     * getRandomFielToken does not store into this field; callers must assign it.
     */
    public String fileToken;

    // 客户端生成字段
    public UserWebConfig urlConfig = new UserWebConfig();
    /**
     * Stored as int, but getEid returns it widened to long.
     */
    public int eid;
    /**
     * Raw map from key to reply text, filled only through addAutoReply.
     */
    private HashMap autoReplyMap = new HashMap();;
    public static final String DEFAULT_AUTO_REPLY = "欢迎您来咨询";

    /**
     * Any exception from the version lookup is logged and swallowed, leaving imversion at its
     * default.
     */
    public User() {
        try {
            // A version such as a.b.c becomes a,b,c.
            imversion = PortalHelper.getBridgeVersion(BridgeApplication.instance).replace(".", ",");
        } catch (Exception ex) {
            Logger.error("User", "", ex);
        }
    }

    /**
     * Unlike the no-argument constructor, this does not catch, so a failing version lookup
     * propagates to the caller.
     */
    public User(String strAccount, String strPassword) {
        this.account = strAccount;
        this.password = strPassword;
        imversion = PortalHelper.getBridgeVersion(BridgeApplication.instance).replace(".", ",");
    }

    /**
     * Builds 32 characters drawn with SecureRandom from the 36 digits and lowercase letters. It
     * returns the hash without touching any User field.
     */
    public static String getRandomFielToken() {
        StringBuffer source = new StringBuffer("0123456789abcdefghijklmnopqrstuvwxyz");
        StringBuffer result = new StringBuffer();
        SecureRandom rand = new SecureRandom();
        int len = source.length();
        for (int i = 0; i < 32; i++) {
            result.append(source.charAt(rand.nextInt(len)));
        }
        // The current time in milliseconds is prefixed to the random part, so the hash input also
        // changes between calls.
        String token = CommonUtils.md5(System.currentTimeMillis() + result.toString());
        return token;
    }

    public String getAccount() {
        return account;
    }

    /**
     * Returns null for a null or blank birthday. Otherwise the text before the first dash is read
     * as the year.
     */
    public String getAge() {
        String age = null;
        if (birthday == null || birthday.trim().length() == 0) {
            return age;
        }
        // Date.getYear counts from 1900, so the 1900 is added back below.
        int jintian = new Date().getYear();

        String[] birtharr = birthday.split("-");
        if (birtharr.length != 0) {
            // A non-numeric first part throws NumberFormatException here.
            int birthyear = new Integer(birtharr[0]);
            // A year of 0 leaves age null.
            if (birthyear != 0) {
                jintian = jintian + 1900;
                // Only years are compared, so month and day are ignored: getYear 100 and birth
                // year 1980 give "20".
                age = jintian - birthyear + "";
            }

        }
        return age;
    }

    /**
     * A key stored with a null value returns null, not the default, because containsKey is true.
     */
    public String getAutoReplyWord(String key) {
        // 如果没有,返回默认的回复
        if (autoReplyMap != null && autoReplyMap.containsKey(key)) {
            return (String) autoReplyMap.get(key);
        } else {
            return DEFAULT_AUTO_REPLY;
        }
    }

    public String getBirthday() {
        return birthday;
    }

    public int getClientType() {
        return clientType;
    }

    /**
     * Lazily replaces a null config, so callers never get null even after setConfig(null).
     */
    public UserWebConfig getConfig() {
        if (urlConfig == null) {
            urlConfig = new UserWebConfig();
        }
        return urlConfig;
    }

    /**
     * Unlike getConfig, this does not create a config; with none it returns an empty string.
     */
    public String getConfigString() {
        if (urlConfig != null) {
            Gson gson = new Gson();
            return gson.toJson(urlConfig);
        } else {
            return "";
        }
    }


    /**
     * account starts as "" and may be set to null, so either can be returned.
     */
    public String getDisplayName() { // 显示顺序，nickname，最后account
        if (StringUtils.isNotEmpty(nickname)) {
            return nickname;
        } else {
            return account;
        }
    }

    public long getEid() {
        return eid;
    }

    public String getEmail() {
        return email;
    }

    public String getHead() {
        return head;
    }

    public long getIMID64() {
        return ImidUtil.pack(imid, subid);
    }
    
    public int getImid() {
        return imid;
    }

    public String getImversion() {
        return imversion;
    }

    public int getIsLogin() {
        return isLogin;
    }
    
    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPassword() {
        return password;
    }

    public String getPersonalComment() {
        return personalComment;
    }

    public String getPhone() {
        return phone;
    }

    public String getPlatform() {
        return platform;
    }

    public int getPriority() {
        return priority;
    }

    public String getRedirectTimes() {
        return redirectTimes;
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Codes other than 1 and 2, including the default 0, give an empty string.
     */
    public String getSex() {
        String sex_str = "";
        switch (sex) {
            case 1:
                sex_str = "男";
                break;
            case 2:
                sex_str = "女";
                break;
        }
        return sex_str;
    }

    public int getSiteId() {
        return siteId;
    }

    public String getSiteids() {
        return siteids;
    }

    public int getSubid() {
        return subid;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public String getVersionType() {
        return versionType;
    }

    public String getvCode() {
        return vCode;
    }

    public boolean isHide() {
        return isHide;
    }

    public boolean isRememberPassword() {
        return isRememberPassword;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setBirthday(String str) {
        this.birthday = str;
    }

    public void setConfig(UserWebConfig config) {
        this.urlConfig = config;
    }

    public void setEid(int eid) {
        this.eid = eid;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setHide(boolean isHide) {
        this.isHide = isHide;
    }

    public void setImid(int imid) {
        this.imid = imid;
    }

    public void setImversion(String imversion) {
        this.imversion = imversion;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPersonalComment(String personalComment) {
        this.personalComment = personalComment;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRememberPassword(boolean isRememberPassword) {
        this.isRememberPassword = isRememberPassword;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public void setSiteids(String str) {
        this.siteids = str;
    }

    public void setSubid(int subid) {
        this.subid = subid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserStatus(int userStatus) {
        this.userStatus = userStatus;
    }

    public void setVersionType(String versionType) {
        this.versionType = versionType;
    }

    public void setvCode(String vCode) {
        this.vCode = vCode;
    }

    /**
     * Null keys are dropped; null values are stored and then returned as null by getAutoReplyWord.
     */
    public void addAutoReply(String key, String value) {
        if (autoReplyMap != null && key != null) {
            autoReplyMap.put(key, value);
        }
    }

    /**
     * The password slot is printed as an empty string, not the stored value.
     */
    public String toString() {
        return "User [account + " + account + "imid=" + imid + " " + subid + ", sessionid=" + sessionId + ", priority="
                + priority + ", client_type=" + clientType + ", platform=" + platform + ", redirectTimes="
                + redirectTimes + ", account=" + account + ", password=" + "" + ", userStatus=" + userStatus
                + ", isRememberPassword=" + isRememberPassword + ", isHide=" + isHide + ", vCode=" + vCode + ", name="
                + name + ", nickname=" + nickname + ", personalComment=" + personalComment + ", sex=" + sex
                + ", birthday=" + birthday + ", phone=" + phone + ", email=" + email + ", head=" + head
                + ", lastLoginTime+" + lastLoginTime + ", isLogin =" + isLogin + "verstion_type=" + versionType
                + ", siteids=" + siteids + "]";
    }

}
