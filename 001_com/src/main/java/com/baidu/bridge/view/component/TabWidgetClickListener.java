/*
 * Tab click handler for TabWidget. It notifies the selection listener with load set to true, then
 * selects the tab.
 */
package com.baidu.bridge.view.component;

import android.view.View;

class TabWidgetClickListener implements View.OnClickListener {
	final TabWidget widget;

	private final int index;

	TabWidgetClickListener(TabWidget widget, int index) {
		this.widget = widget;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		// The listener is called before selectTab, so it still sees the widget's old selection.
		if(widget.tabSelectedListener != null)
			widget.tabSelectedListener.onTabChanged(this.index, true);
		widget.selectTab(index);
	}	
	
}
