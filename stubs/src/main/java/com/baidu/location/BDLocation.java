package com.baidu.location;

/** Stand-in for the Baidu location SDK's position type (no location service here). */
public class BDLocation {
    double latitude;
    double longitude;
    float radius;

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    public float getRadius() { return radius; }
}
