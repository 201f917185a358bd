/*
 * Handles the site-list reply started by initSiteData, both at start and on pull-to-refresh, by
 * passing it to handlerResponse and then resetting the loading animation.
 */
package com.baidu.bridge.fragment;

import com.baidu.bridge.request.RequestListener;
import com.baidu.bridge.request.Response2;

/**
 * 获取全部网站listener
 */
class SiteDataListener implements RequestListener {

    final StatisticsFragment fragment;

    SiteDataListener(StatisticsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRequestComplete(Response2 resp) {
        try {
            fragment.handlerResponse(resp);
            if (fragment.jumpingBeans != null) {
                fragment.jumpingBeans.reset();
            }
        } catch (Exception e) {
            StatisticsFragment fragment = ((StatisticsFragment) this.fragment.getUiScreen());
            try {
                // fragment.finalize(): Object.finalize() is protected and a no-op for a Fragment
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
        }
        // Placed outside the try, so the refresh indicator ends even when handling the reply
        // throws.
        fragment.mPullRefreshScrollView.onRefreshComplete();
    }
}
