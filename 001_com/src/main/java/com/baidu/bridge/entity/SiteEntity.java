package com.baidu.bridge.entity;

/**
 * get site list：处理单个站点。
 *
 */
public class SiteEntity {
    /**
     * siteId is a long here, while SubAccountEnty keeps siteId as a String.
     */
    public long siteId;//站点id
    public String url;//站点url
}
