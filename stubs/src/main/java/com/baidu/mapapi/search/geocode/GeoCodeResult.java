package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu Map search SDK (no search server here). */
public class GeoCodeResult extends SearchResult {
}
