/*
 * Full-screen popup showing the popload layout. It sizes itself to the screen width and height
 * measured by the base constructor and leaves every setup and prepare hook empty.
 */
package com.baidu.bridge.view.popwindow;

import android.content.Context;

import com.baidu.bridge.R;

public class LoadPopWindow extends BasePopWindow {

	public LoadPopWindow(Context context) {
		super(context);
		setWidth(screenWidth);
		setHeight(screenHeight);
	}

	@Override
	public void initViews() {
		
	}

	@Override
	public void bindListeners() {
		
	}

	@Override
	public void initDefaults() {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.popload;
	}

	@Override
	public Object getUiScreen() {
		return this;
	}

	@Override
	public void prepareHeaderView()
	{
		
	}

	@Override
	public void prepareFooterView()
	{
		
	}

	@Override
	public void prepareContentView()
	{
		
	}
}
