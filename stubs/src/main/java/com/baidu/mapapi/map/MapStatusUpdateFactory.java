package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu Map SDK (no map engine here). */
public class MapStatusUpdateFactory {
    /**
     * The zoom level is ignored in this stub, unlike the Baidu SDK.
     */
    public static MapStatusUpdate zoomTo(float zoom) { return new MapStatusUpdate(null); }

    public static MapStatusUpdate newLatLng(LatLng latLng) { return new MapStatusUpdate(latLng); }
}
