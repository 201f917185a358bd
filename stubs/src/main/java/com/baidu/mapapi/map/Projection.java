package com.baidu.mapapi.map;

import android.graphics.Point;
import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu Map SDK projection: with no map drawn, every screen point is the map centre. */
public class Projection {
    private final MapStatus status;

    Projection(MapStatus status) { this.status = status; }

    public LatLng fromScreenLocation(Point point) { return status.target; }
}
