/*
 * Serves three tabbed ShotsFragment pages for one site. getItem builds a new fragment for each
 * position with a mapped number and the site, using the context stored by setContext, so that call
 * is needed before pages are made. setPrimaryItem records the shown page for getCurrentFragment,
 * and destroyItem removes a page from its fragment manager.
 */
package com.baidu.bridge.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.baidu.bridge.entity.SiteEntity;
import com.baidu.bridge.fragment.ShotsFragment;

public class ShotsPagerAdapter extends FragmentPagerAdapter {

    private String[] tabTitles = {"      今日     ", "   昨日  ", "   近一周   "};
    private Context context;
    private Fragment currentFragment;
    public SiteEntity site;

    public ShotsPagerAdapter(FragmentManager fm, SiteEntity e) {
        super(fm);
        site = e;
    }


    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 maps to 2, position 1 to 1 and position 2 to 0.
        int[] intArray = new int[]{2,1,0};
        currentFragment = new ShotsFragment((Activity)context, intArray[position], site);
        return currentFragment;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    /** 换站点时旧站点的页要移除，否则新适配器按同一位置名又取回旧页 */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        FragmentManager fm = ((Fragment) object).getFragmentManager();
        fm.beginTransaction().remove((Fragment) object).commit();
        // Runs the removal at once so it is done before the pager asks for a page at that position
        // again.
        fm.executePendingTransactions();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentFragment = (ShotsFragment) object;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
