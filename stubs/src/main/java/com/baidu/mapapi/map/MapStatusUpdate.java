package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu Map SDK (no map engine here). */
public class MapStatusUpdate {
    final LatLng target;

    MapStatusUpdate(LatLng target) { this.target = target; }
}
