/*
 * Request values for fetching statistics: a site id and a report type.
 */
package com.baidu.bridge.entity;

public class GetStaticsDataEntity {

    public long siteId;
    
    public int reportType;

}
