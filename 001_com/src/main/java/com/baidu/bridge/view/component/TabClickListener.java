/*
 * Tab click handler that moves the strip's ViewPager to the tab's fixed position.
 */
package com.baidu.bridge.view.component;

import android.view.View;

class TabClickListener implements View.OnClickListener {
	final PagerSlidingTabStrip tabStrip;
	final int position;

	TabClickListener(PagerSlidingTabStrip tabStrip, int i) {
		this.tabStrip = tabStrip;
		this.position = i;
	}

	@Override
	public void onClick(View v) {
		// The tab strip reacts through its page listener rather than updating itself here.
		this.tabStrip.pager.setCurrentItem(this.position);
	}
}
