package com.baidu.mapapi.search.geocode;

/** Stand-in for the Baidu Map search SDK (no search server here). */
public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
