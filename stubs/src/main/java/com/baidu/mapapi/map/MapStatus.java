package com.baidu.mapapi.map;

import android.graphics.Point;
import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu Map SDK (no map engine here). */
public class MapStatus {
    public LatLng target = new LatLng(0, 0);
    public Point targetScreen = new Point();
}
