/*
 * A screen exposes its UI object and the layout resource id it inflates.
 */
package com.baidu.bridge.view.baseview;

public interface Screen {
	
	public Object getUiScreen();
	
	public int getLayoutId();

	

}
