package com.baidu.bridge.entity;

/**
 * get site list：处理站点队列。
 *
 */
public class SiteDataEntity {
    /**
     * The site array sits one level deeper, at sites.sites.
     */
    public SitesObjectEntity sites;
}
