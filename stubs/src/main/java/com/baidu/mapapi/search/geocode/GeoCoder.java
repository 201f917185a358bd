package com.baidu.mapapi.search.geocode;

/** Stand-in for the Baidu geocoder: no search server here, so requests answer nothing. */
public class GeoCoder {
    public static GeoCoder newInstance() { return new GeoCoder(); }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) { }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) { return false; }

    public void destroy() { }
}
