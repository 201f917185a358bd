package com.baidu.mapapi.search.share;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu Map search SDK (no search server here). */
public class ShareUrlResult extends SearchResult {
    public String getUrl() { return null; }
}
