package com.baidu.mapapi.search.share;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu Map search SDK (no search server here). */
public class LocationShareURLOption {
    LatLng location;
    String name;

    public LocationShareURLOption location(LatLng location) {
        this.location = location;
        return this;
    }

    public LocationShareURLOption name(String name) {
        this.name = name;
        return this;
    }

    public LocationShareURLOption snippet(String snippet) { return this; }
}
