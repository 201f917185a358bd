package com.baidu.mapapi.search.share;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu Map search SDK (no search server here). */
public class LocationShareURLOption {
    public LocationShareURLOption location(LatLng location) { return this; }

    public LocationShareURLOption name(String name) { return this; }

    public LocationShareURLOption snippet(String snippet) { return this; }
}
