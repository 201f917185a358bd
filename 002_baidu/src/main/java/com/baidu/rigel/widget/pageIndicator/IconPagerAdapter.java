package com.baidu.rigel.widget.pageIndicator;

/**
 * Extra controls over ViewPager behavior
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
