package com.baidu.rigel.widget.pageIndicator;

import android.support.v4.view.ViewPager;

/**
 * <p>A PageIndicator is responsible to show an visual indicator on the total views
 * number and the current visible view.</p>
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * <p>Bind the indicator to a ViewPager.</p>
     *
     */
    void setViewPager(ViewPager view);

    /**
     * <p>Bind the indicator to a ViewPager.</p>
     *
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * <p>Notify the indicator that the pages have changed.</p>
     */
    void notifyDataSetChanged();

    /**
     * <p>Set the current page of both the ViewPager and indicator.</p>
     */
    void setCurrentItem(int item);

    /**
     * <p>Set a page change listener which will receive forwarded events.</p>
     *
     */
    void setOnPageChangeListener(android.support.v4.view.ViewPager.OnPageChangeListener listener);
}
