package com.baidu.location;

/** Stand-in for the Baidu Location SDK (no location service here). */
public class LocationClientOption {
    public void setOpenGps(boolean openGps) { }

    public void setCoorType(String coorType) { }

    public void setScanSpan(int scanSpan) { }
}
