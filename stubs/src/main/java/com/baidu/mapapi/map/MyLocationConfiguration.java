package com.baidu.mapapi.map;

/** Stand-in for the Baidu Map SDK (no map engine here). */
public class MyLocationConfiguration {
    public enum LocationMode { NORMAL }

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor marker) { }
}
