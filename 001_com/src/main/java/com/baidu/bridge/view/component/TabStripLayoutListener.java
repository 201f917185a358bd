/*
 * One-shot layout listener that syncs the tab strip's scroll with the pager's current page after
 * the first layout.
 */
package com.baidu.bridge.view.component;

import android.view.ViewTreeObserver;

class TabStripLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final PagerSlidingTabStrip tabStrip;

	TabStripLayoutListener(PagerSlidingTabStrip tabStrip) {
		this.tabStrip = tabStrip;
	}

	@SuppressWarnings("deprecation") 
	@Override
	public void onGlobalLayout() {
		// The listener removes itself first, so it runs only once; otherwise every later layout
		// pass would snap the strip back.
		this.tabStrip.getViewTreeObserver().removeGlobalOnLayoutListener(this);

		this.tabStrip.currentPosition = this.tabStrip.pager.getCurrentItem();
		this.tabStrip.scrollToChild(this.tabStrip.currentPosition, 0);
	}
}
