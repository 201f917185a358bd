package com.baidu.bridge.view.baseview;

public interface ListItemView extends Screen {

	/**
	 * Implementations find and set up their child views here.
	 */
	void initViews();
}
