/*
 * Pager adapter whose pages are ready-made View objects in a list. Each page is attached to the
 * container when it is instantiated and detached when it is destroyed. The page view itself serves
 * as the page key.
 */
package com.baidu.bridge.view.component;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class EmojiPagerAdapter extends android.support.v4.view.PagerAdapter {
    private List pages = null;

    public EmojiPagerAdapter(List pages) {
        this.pages = pages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The returned key is the view that was just added, so the identity check in
        // isViewFromObject matches it.
        container.addView((View) this.pages.get(position));
        return this.pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is looked up by position again rather than taken from the object argument; both
        // refer to the same list entry.
        container.removeView((View) this.pages.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }
}
