/*
 * Keeps the tutorial icon in step with the pager: selecting page n shows the icon at iconIds[n].
 * The scroll callbacks do nothing.
 */
package com.baidu.bridge.activities;

import android.support.v4.view.ViewPager;

class TutorialPageChangeListener implements ViewPager.OnPageChangeListener {
    final NewUserTutorialsActivity activity;

    TutorialPageChangeListener(NewUserTutorialsActivity newUserTutorialsActivity) {
        this.activity = newUserTutorialsActivity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // iconIds needs an entry for every page index, or this throws.
        this.activity.iconImage.setImageResource(this.activity.iconIds[position]);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
