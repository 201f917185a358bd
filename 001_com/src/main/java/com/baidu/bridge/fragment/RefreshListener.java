/*
 * Reloads the site list when the scroll view is pulled from its start, but only when the network
 * check passes.
 */
package com.baidu.bridge.fragment;

import android.widget.Toast;

import com.baidu.bridge.utils.NetworkUtil2;
import com.baidu.bridge.view.pulltorefresh.OnRefreshListener;
import com.baidu.bridge.view.pulltorefresh.PullToRefreshBase;

class RefreshListener implements OnRefreshListener {

    final StatisticsFragment fragment;

    RefreshListener(StatisticsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullEndToRefresh(PullToRefreshBase refreshView) {
    }

    @Override
    public void onPullStartToRefresh(PullToRefreshBase refreshView) {
        // Without a network no request is made, so onRefreshComplete is called here to end the
        // indicator; otherwise SiteDataListener ends it when the reply arrives.
        if (NetworkUtil2.isLoggedInNetwork()) {
            fragment.initSiteData();
        } else {
            Toast.makeText(fragment.context, "当前网络不可用，请检查您的网络设置", Toast.LENGTH_SHORT).show();
            fragment.mPullRefreshScrollView.onRefreshComplete();
        }
    }
}
