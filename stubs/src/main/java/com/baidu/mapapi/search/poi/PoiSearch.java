package com.baidu.mapapi.search.poi;

/** Stand-in for the Baidu Map search SDK (no search server here). */
public class PoiSearch {
    public static PoiSearch newInstance() { return new PoiSearch(); }

    public void destroy() { }
}
