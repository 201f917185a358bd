/*
 * Holds one conversation entry: its database id and session id, the service account it belongs to,
 * a display name and icon, and the last message with its type and update time. The constructor
 * sets every String field to an empty string, so the getters return "" until a value is set;
 * numeric fields start at 0. Only the bridgeName and siteName setters ignore null or empty input
 * and keep the current value. The other setters store whatever they receive, null included.
 */
package com.baidu.rigel.domain;

/**
 * 会话 
 */
public class Site {
	/**
	 * 数据库id
	 */
	private long dbId;
	/**
	 * 会话ID
	 */
	private String siteId;
	/**
	 * 服务号Id
	 */
	private String ucid;
	/**
	 * 服务号类型
	 */
	private String bid;
	/**
	 * 服务号名称
	 */
	private String bridgeName;
	/**
	 * 服务号id
	 */
	private String bridgeId;
	/**
	 * 服务号昵称
	 */
	
	private String siteName;
	/**
	 * 会话图标
	 */
	private String siteIcon;
	/**
	 * 最后一条消息
	 */
	private String lastContent;
	/**
	 * 最后一条消息类型
	 */
	private int lastContentType;
	/**
	 * 更新时间
	 */
	private long updateTime;
	
	/**
	 * Starts at 0 like updateTime and changes only through setcTime.
	 */
	private long cTime;

    public Site() {
        super();
        siteId = "";
        ucid = "";
    	bid = "";
    	bridgeName = "";
    	bridgeId = "";
    	siteName = "";
    	siteIcon = "";
    	lastContent = "";
    }
    
    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getUcid() {
		return ucid;
	}

	public void setUcid(String ucid) {
		this.ucid = ucid;
	}
	
	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getBridgeName() {
		return bridgeName;
	}

	public void setBridgeName(String bridgeName) {
        // A null or "" name is dropped, so an update with a blank value cannot erase a name
        // already set; the field keeps its previous value, which is "" on a new object.
        if (bridgeName != null && !"".equals(bridgeName)) {
            this.bridgeName = bridgeName;
        }
	}
	
	public String getBridgeId() {
		return bridgeId;
	}

	public void setBridgeId(String bridgeId) {
		this.bridgeId = bridgeId;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
        // Same guard as setBridgeName: null or "" leaves the earlier site name in place.
        if (siteName != null && !"".equals(siteName)) {
            this.siteName = siteName;
        }
	}
	
	public String getSiteIcon() {
		return siteIcon;
	}

	public void setSiteIcon(String siteIcon) {
		// No guard here, unlike the two name setters, so null can replace the "" default.
		this.siteIcon = siteIcon;
	}
	
	public String getLastContent() {
		return lastContent;
	}

	public void setLastContent(String lastContent) {
		this.lastContent = lastContent;
	}
	
	public int getLastContentType() {
		return lastContentType;
	}

	public void setLastContentType(int lastContentType) {
		this.lastContentType = lastContentType;
	}
	
	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public long getcTime() {
		return cTime;
	}

	public void setcTime(long cTime) {
		this.cTime = cTime;
	}
}
