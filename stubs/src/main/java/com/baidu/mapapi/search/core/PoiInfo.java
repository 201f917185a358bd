package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu Map search SDK (no search server here). */
public class PoiInfo {
    public String name;
    public String address;
    public LatLng location;
}
