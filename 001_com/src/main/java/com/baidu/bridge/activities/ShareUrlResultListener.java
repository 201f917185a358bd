/*
 * Receives share-link results for requests that MapShareClickListener starts. For both location
 * and place-detail results, it passes the link to the map activity's returnResult.
 */
package com.baidu.bridge.activities;

import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.ShareUrlResult;

class ShareUrlResultListener implements OnGetShareUrlResultListener {
    final MapShareClickListener listener;

    ShareUrlResultListener(MapShareClickListener listener) {
        this.listener = listener;
    }

    @Override // com.baidu.mapapi.search.share.OnGetShareUrlResultListener
    public void onGetLocationShareUrlResult(ShareUrlResult shareUrlResult) {
        // The URL is passed on exactly as returned; this method does not check the result
        // separately for failure.
        this.listener.activity.returnResult(shareUrlResult.getUrl());
    }

    @Override // com.baidu.mapapi.search.share.OnGetShareUrlResultListener
    public void onGetPoiDetailShareUrlResult(ShareUrlResult shareUrlResult) {
        this.listener.activity.returnResult(shareUrlResult.getUrl());
    }
}
