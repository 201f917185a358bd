package com.baidu.location;

/** Stand-in for the Baidu Location SDK (no location service here). */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
