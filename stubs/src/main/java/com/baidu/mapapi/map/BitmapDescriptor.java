package com.baidu.mapapi.map;

/** Stand-in for the Baidu Map SDK (no map engine here). */
public class BitmapDescriptor {
}
