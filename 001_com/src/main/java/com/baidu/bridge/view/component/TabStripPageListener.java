/*
 * Keeps the tab strip in step with its ViewPager. It records the selected and scrolled positions,
 * scrolls the strip alongside the swipe, and redraws it. It also stores the selected page in
 * Counters.firstCounter. Each event is then passed on to the delegate listener, if one is set.
 */
package com.baidu.bridge.view.component;

import android.support.v4.view.ViewPager;

import com.baidu.bridge.utils.Counters;

public class TabStripPageListener implements ViewPager.OnPageChangeListener {
	final PagerSlidingTabStrip tabStrip;

	public TabStripPageListener(PagerSlidingTabStrip tabStrip) {
		this.tabStrip = tabStrip;
	}

	@Override
	public void onPageSelected(int position) {
		this.tabStrip.selectedPosition = position;
		// This global counter is updated on every page selection.
		Counters.firstCounter = position;
		this.tabStrip.refreshTabs();
		
		if (this.tabStrip.delegatePageListener != null) {
			this.tabStrip.delegatePageListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		this.tabStrip.currentPosition = position;
		this.tabStrip.currentPositionOffset = positionOffset;
		// The strip scrolls by the fraction of the current tab's width. For example, an offset of
		// 0.5 on a 200px tab scrolls it 100px.
		this.tabStrip.scrollToChild(position, (int) (positionOffset * this.tabStrip.tabsContainer.getChildAt(position).getWidth()));
		this.tabStrip.invalidate();
		if (this.tabStrip.delegatePageListener != null) {
			this.tabStrip.delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// A state of 0 means the scroll is idle; the strip then snaps exactly to the current tab
		// with no offset.
		if (state == 0) {
			this.tabStrip.scrollToChild(this.tabStrip.pager.getCurrentItem(), 0);
		}
		if (this.tabStrip.delegatePageListener != null) {
			this.tabStrip.delegatePageListener.onPageScrollStateChanged(state);
		}
	}
}
