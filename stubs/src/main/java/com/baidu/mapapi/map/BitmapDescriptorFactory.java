package com.baidu.mapapi.map;

/** Stand-in for the Baidu Map SDK (no map engine here). */
public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) { return new BitmapDescriptor(); }
}
