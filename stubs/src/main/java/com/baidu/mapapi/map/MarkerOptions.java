package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu Map SDK (no map engine here). */
public class MarkerOptions {
    public MarkerOptions position(LatLng position) { return this; }

    public MarkerOptions icon(BitmapDescriptor icon) { return this; }

    public MarkerOptions anchor(float x, float y) { return this; }
}
