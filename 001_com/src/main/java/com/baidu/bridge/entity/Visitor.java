/*
 * Describes a website visitor as a Contact, with its id, site, search source, region and session
 * details. copyFrom fills the core fields from a BrowseVisitor, and getShowName prefers a name
 * kept in VisitorManager under the visitor id.
 */
package com.baidu.bridge.entity;

import android.text.TextUtils;

import com.baidu.bridge.logic.VisitorManager;

/**
 * 访客
 * 
 */
public class Visitor extends Contact {
    // 基本信息
    public long bid;
    public int siteid;
    public int wordType;
    public String fromSite;
    public String srcWord;
    public String region;
    public String sessionId;
    /**
     * Starts at -1 until a sequence number is assigned.
     */
    public int seq = -1;
    public String insite;
    public String title;
    public String showName;

    public void copyFrom(BrowseVisitor mi) {
        bid = Long.valueOf(mi.bid);
        siteid = Integer.valueOf(mi.siteId);
        region = mi.address;
        insite = mi.inSiteUrl;
        srcWord = mi.fromWord;
    }

    // 获取显示的名字
    @Override
    public String getShowName() {
        // Looked up on every call by the id in decimal; a null or empty result falls back to
        // region.
        String showName = VisitorManager.getInstance().getAttribute(bid + "");
        if (TextUtils.isEmpty(showName)) {
            showName = region;
        }
        return showName;
    }

    public String toString() {
        return "Visitor [" + "bid=" + bid + ", seq=" + seq + ", siteid=" + siteid + ", wordtype=" + wordType
                + ", fromsite=" + fromSite + ", srcword=" + srcWord + ", region=" + region + ", session_id=" + sessionId
                + "]";
    }
}
