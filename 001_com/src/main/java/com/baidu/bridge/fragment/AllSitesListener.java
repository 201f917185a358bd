/*
 * Handles the site-list reply that onNetworkAvailable requests when no sites are loaded yet. On
 * status 0 it replaces the fragment's mCurrentSites. Only while contentPager is still null, it
 * then puts the first site in the title, wires the drop-down click handler and builds the pages
 * for site 0. Other statuses lead to the no-authorization view or a toast with the server text,
 * and a failed reply shows the progress layout; the loading animation is reset afterwards.
 */
package com.baidu.bridge.fragment;

import android.view.View;
import android.widget.Toast;

import com.baidu.bridge.R;
import com.baidu.bridge.entity.SiteEntity;
import com.baidu.bridge.entity.SitesObjectEntity;
import com.baidu.bridge.request.RequestListener;
import com.baidu.bridge.request.Response2;
import com.baidu.bridge.requests.GetStaticsDataRequest.GetStaticsSiteDataResponse;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 获取全部网站listener
 */
class AllSitesListener implements RequestListener {

    /**
     * The fragment whose views and site list this listener reads and replaces.
     */
    final StatisticsFragment fragment;

    AllSitesListener(StatisticsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRequestComplete(Response2 resp) {
        try {
            int siteStatus = -1;
            if (resp != null && resp.isSuccess()) {
                GetStaticsSiteDataResponse servResult = (GetStaticsSiteDataResponse) resp;
                siteStatus = servResult.status;
                if (siteStatus == 0) {
                    SitesObjectEntity dataEntity = servResult.data;
                    // A null or empty sites array still yields an empty, mutable list, so the size
                    // checks below see zero instead of null.
                    if (dataEntity.sites != null && dataEntity.sites.length > 0) {
                        fragment.mCurrentSites = Arrays.asList(dataEntity.sites);
                    } else {
                        fragment.mCurrentSites = new ArrayList(1);
                    }
                    // contentPager stays null until updateViewPage first runs, so the title and
                    // pages are built only on the first load and an existing pager is left alone.
                    if (fragment.mCurrentSites.size() != 0 && fragment.contentPager == null) {
                        // 如果有站点,默认设置为第一个站点
                        fragment.titleLayout.setRightText(((SiteEntity) fragment.mCurrentSites.get(0)).url);
                        fragment.titleLayout.setRightLayoutListener(new RightOnClick(fragment));
                        // 当用户只有一个站点时不显示下拉按钮
                        if (fragment.mCurrentSites.size() == 1) {
                            fragment.titleLayout.setRightImg(0);
                        } else {
                            fragment.titleLayout.setRightImg(R.drawable.drop_down);
                        }
                        fragment.updateViewPage(0);
                    } else if (fragment.contentPager == null) {
                        fragment.titleLayout.setRightText("");
                        fragment.baiduPrograssbar.setVisibility(View.VISIBLE);
                    }
                } else if (siteStatus == 101) {
                    fragment.updateNoAuthorization();
                } else {
                    Toast.makeText(fragment.context, servResult.getRetdesc(), Toast.LENGTH_SHORT).show();
                }
            } else if (fragment.contentPager == null) {
                fragment.titleLayout.setRightText("");
                fragment.baiduPrograssbar.setVisibility(View.VISIBLE);
            }

            // Runs for every outcome that did not throw, stopping the title animation started in
            // onNetworkAvailable or prepareHeaderView.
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
    }
}
