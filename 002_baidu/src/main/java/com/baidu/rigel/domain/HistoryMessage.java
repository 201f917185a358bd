package com.baidu.rigel.domain;

/** One row of the visitor's conversation list: the last message of a site. */
public class HistoryMessage {
    /** 1 text, 2 image, 3 voice, 4 location, 9 link */
    private int type;
    /**
     * A plain holder. Strings start null and numbers 0, setters store values unchecked, and a type
     * outside the listed codes is not rejected.
     */
    private int dbId;
    private String siteIcon;
    private String ucid;
    private String siteId;
    private String siteName;
    private long time;
    private String bridgeName;
    private String lastContent;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getDbId() {
        return dbId;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public String getSiteIcon() {
        return siteIcon;
    }

    public void setSiteIcon(String siteIcon) {
        this.siteIcon = siteIcon;
    }

    public String getUcid() {
        return ucid;
    }

    public void setUcid(String ucid) {
        this.ucid = ucid;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getBridgeName() {
        return bridgeName;
    }

    public void setBridgeName(String bridgeName) {
        this.bridgeName = bridgeName;
    }

    public String getLastContent() {
        return lastContent;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }
}
