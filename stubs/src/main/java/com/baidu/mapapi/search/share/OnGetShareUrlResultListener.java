package com.baidu.mapapi.search.share;

/** Stand-in for the Baidu Map search SDK (no search server here). */
public interface OnGetShareUrlResultListener {
    void onGetLocationShareUrlResult(ShareUrlResult result);

    void onGetPoiDetailShareUrlResult(ShareUrlResult result);
}
