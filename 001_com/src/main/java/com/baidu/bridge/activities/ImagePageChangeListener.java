/*
 * Keeps the image detail title showing a one-based page counter as the pager moves between images.
 */
package com.baidu.bridge.activities;

import android.support.v4.view.ViewPager;

/**
 * 图片页面滑动监听
 */
class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
    final ImageDetailActivity activity;

    ImagePageChangeListener(ImageDetailActivity activity) {
        this.activity = activity;
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override // android.support.v4.view.ViewPager.OnPageChangeListener
    public void onPageSelected(int arg0) {
        if (this.activity.adapter != null) {
            // The page index is zero-based, so selecting index 2 of 5 images shows "3/5". No
            // update happens while the adapter is null.
            this.activity.titleLayout.setMiddleText(String.valueOf(arg0 + 1) + "/" + this.activity.adapter.getCount());
        }
    }
}
